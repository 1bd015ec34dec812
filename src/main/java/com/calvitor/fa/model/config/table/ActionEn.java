package com.calvitor.fa.model.config.table;

/**
 * Adds nothing to Action; the distinct class alone separates it from ActionZh.
 */
public class ActionEn extends Action {

}
