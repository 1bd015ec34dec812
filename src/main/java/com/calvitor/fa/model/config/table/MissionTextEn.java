package com.calvitor.fa.model.config.table;

/**
 * Adds nothing to MissionText; the distinct class alone separates it from MissionTextZh.
 */
public class MissionTextEn extends MissionText {

}
