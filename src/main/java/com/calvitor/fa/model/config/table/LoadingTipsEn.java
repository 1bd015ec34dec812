package com.calvitor.fa.model.config.table;

/**
 * Adds nothing to LoadingTips; the distinct class alone separates it from LoadingTipsZh.
 */
public class LoadingTipsEn extends LoadingTips {

}
