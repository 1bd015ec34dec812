package com.calvitor.fa.model.config.table;

/**
 * Adds nothing to Errorcode; the distinct class alone separates it from ErrorcodeEn.
 */
public class ErrorcodeZh extends Errorcode {

}
