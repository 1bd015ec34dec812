package com.calvitor.fa.model.config.table;

/**
 * Adds nothing to Errorcode; the distinct class alone separates it from ErrorcodeZh.
 */
public class ErrorcodeEn extends Errorcode {

}
