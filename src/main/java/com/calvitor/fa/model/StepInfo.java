/*
 * Describes one player action with its type and duration, plus done and applied flags that start
 * false and can only be set to true.
 */
package com.calvitor.fa.model;

public class StepInfo {
	/**
	 * Not set by the constructor; callers assign it directly, and it is 0 until they do.
	 */
	public int id;
	public BattleModel.PlayerActionType type;
	public int duration;
	
	private boolean isDone;
	private boolean isApplied;
	
	public StepInfo(BattleModel.PlayerActionType type, int duration){
		this.type = type;
		this.duration = duration;
	}
	
	public boolean isDone(){
		return isDone;
	}
	
	public void markDone(){
		isDone = true;
	}
	
	public boolean isApplied(){
		return isApplied;
	}
	public void setApplied(){
		isApplied = true;
	}
	
	@Override
	public String toString() {
		return "StepInfo [id=" + id + ", type=" + type + ", duration="
				+ duration + ", isDone=" + isDone + ", isApplied=" + isApplied
				+ "]";
	}
}
