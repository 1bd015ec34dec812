/*
 * Holds a limit of ten strong attacks and raises the inherited refresh flag.
 */
package com.calvitor.fa.application.model.data;

public class StrengAttackManager extends BaseDataManager
{
    public final int MAX_STRENG_ATTACK_COUNT = 10;

    @Override
    public boolean setRefreshViewFlagOn() 
    {
        return super.setRefreshViewFlagOn();
    }
}
