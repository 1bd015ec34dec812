/*
 * A data manager that adds nothing beyond BaseDataManager.
 */
package com.calvitor.fa.application.model.data;

public class WorldBossGiftDetailManager extends BaseDataManager
{
}
