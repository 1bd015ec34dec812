package com.calvitor.fa.model.config.table;

/**
 * Adds nothing to Action; the distinct class alone separates it from ActionEn.
 */
public class ActionZh extends Action {

}
