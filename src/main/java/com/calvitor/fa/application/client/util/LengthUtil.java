/*
 * Gives fixed encoded byte sizes: 28 for a player status (an 8-byte id plus five 4-byte fields)
 * and 12 for a step (three ints).
 */
package com.calvitor.fa.application.client.util;

import com.calvitor.fa.model.PlayerStatus;
import com.calvitor.fa.model.StepInfo;

public class LengthUtil
{
    public static int getLength(PlayerStatus playerStatus)
    {
        return 28;
        
    }
    
    public static int getLength(StepInfo stepInfo)
    {
        return 12;
    }
}
