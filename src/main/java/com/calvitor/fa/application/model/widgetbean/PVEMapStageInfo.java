/*
 * Holds one PVE map stage: its id, a state code and a cooldown time stored as a long. Fields can
 * be set one at a time or together.
 */
package com.calvitor.fa.application.model.widgetbean;

public class PVEMapStageInfo {

    private int pveId;
    private int pveState;
    private long cdTime;

    public PVEMapStageInfo(int pveId, int pveState, long cdTime) {
        this.pveId = pveId;
        this.pveState = pveState;
        this.cdTime = cdTime;
    }

    public int getPveId() {
        return pveId;
    }

    public void setPveId(int pveId) {
        this.pveId = pveId;
    }

    public int getPveState() {
        return pveState;
    }

    public void setPveState(int pveState) {
        this.pveState = pveState;
    }

    public long getCdTime() {
        return cdTime;
    }

    public void setCdTime(long cdTime) {
        this.cdTime = cdTime;
    }

    /**
     * Replaces all three values in one call, for reusing an existing object when a stage update
     * arrives.
     */
    public void setPveStageInfo(int pveId, int pveState, long cdTime){
        this.pveId = pveId;
        this.pveState = pveState;
        this.cdTime = cdTime;
    }
}
