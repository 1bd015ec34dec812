package com.calvitor.fa.application.client.util;

import com.calvitor.fa.model.PlayerStatus;
import com.calvitor.fa.model.StepInfo;

public class LengthUtil
{
    public static int getLength(PlayerStatus playerStatus)
    {
        int length = 28;
        return length;
        
    }
    
    public static int getLength(StepInfo stepInfo)
    {
        int length = 12;
        return length;
    }
}
