/*
 * Writes a StepInfo as three ints (id, action type value, duration) in the order
 * DecodeUtil.readStepInfo reads them.
 */
package com.calvitor.fa.application.client.util;

import com.calvitor.fa.model.StepInfo;

import org.apache.mina.core.buffer.IoBuffer;

public class EncodeUtil
{
    public static void writeBuffer(StepInfo stepInfo, IoBuffer buffer)
    {
        buffer.putInt(stepInfo.id);
        buffer.putInt(stepInfo.type.getValue());
        buffer.putInt(stepInfo.duration);
    }
}
