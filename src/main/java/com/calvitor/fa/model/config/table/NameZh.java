package com.calvitor.fa.model.config.table;

/**
 * Adds nothing to Name; the distinct class alone separates it from NameEn.
 */
public class NameZh extends Name {

}
