package com.calvitor.fa.model.config.table;

/**
 * Adds nothing to MissionText; the distinct class alone separates it from MissionTextEn.
 */
public class MissionTextZh extends MissionText {

}
