package com.calvitor.fa.model.config.table;

/**
 * Adds nothing to Name; the distinct class alone separates it from NameZh.
 */
public class NameEn extends Name {

}
