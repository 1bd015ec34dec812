package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.ui.widget.RoomControlButtonWidget;

/**
 * Holds the state of the room's control button (fight, ready, cancel); RoomManager sets it and
 * raises the refresh flag, RoomWindow redraws the button from it.
 */
public class RoomControlButtonManager extends BaseDataManager
{
	private RoomControlButtonWidget.RoomControlButtonType controlButtonState;

	public RoomControlButtonWidget.RoomControlButtonType getControlButtonState()
	{
		return controlButtonState;
	}

	public void setControlButtonState(RoomControlButtonWidget.RoomControlButtonType controlButtonState)
	{
		this.controlButtonState = controlButtonState;
	}
}
