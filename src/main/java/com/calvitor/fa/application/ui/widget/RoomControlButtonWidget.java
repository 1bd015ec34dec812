/*
 * Shows one of three room action buttons at a time (fight, ready or cancel) and turns a click on
 * it into a room request. The constructor builds all three buttons, registers this widget as their
 * click listener, adds them as children and starts in the canFight state.
 * chooseOperationButtonState then only switches which button is visible and what flag it passes to
 * that button's isTouchable. A click on cancel sends a different request depending on whether the
 * current user is the room master.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RoomManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.TwoTextBgButton;

public class RoomControlButtonWidget extends AbstractWidget implements BaseButton.ClickListener {

	/**
	 * Each state shows exactly one button; the canNot variants still show their button but pass
	 * false to isTouchable.
	 */
	public enum RoomControlButtonType {
		canFight, canNotFight, canReady, canCancel, canNotCancel
	}

	private RoomManager roomManager;

	private BitmapButton fightButton;
	private BitmapButton readyButton;
	private BitmapButton cancelButton;

	public RoomControlButtonWidget() {
		roomManager = ClientDataManager.getInstance().getRoomManager();
		fightButton = new TwoTextBgButton("ui/main/room_ready_a",
				"ui/main/room_ready_b", "ui/main/room_ready_c",
				"ui/main/room_fight", "ui/main/room_fightf");
		readyButton = new TextBgButton("ui/main/room_ready_a",
				"ui/main/room_ready_b", "ui/main/room_ready");
		cancelButton = new TwoTextBgButton("ui/main/room_cancel_a",
				"ui/main/room_cancel_b", "ui/main/room_ready_c",
				"ui/main/room_cancel", "ui/main/room_cancelf");

		fightButton.setClickListener(this);
		readyButton.setClickListener(this);
		cancelButton.setClickListener(this);

		// All three buttons stay children for the widget's whole life; switching state never adds
		// or removes them, it only toggles visibility.
		addChild(readyButton);
		addChild(cancelButton);
		addChild(fightButton);

		chooseOperationButtonState(RoomControlButtonType.canFight);
		// The widget's size is taken from the fight button alone; the ready and cancel buttons are
		// not measured.
		setWidthHeight(fightButton.getWidth(), fightButton.getHeight());
	}

	/**
	 * Only the shown button gets an isTouchable call, so the hidden buttons keep the last value
	 * set on them. For example, after canNotFight the fight button keeps false until a later
	 * canFight passes true again. canReady never passes false to the ready button.
	 */
	public void chooseOperationButtonState(RoomControlButtonType type) {
		switch (type) {
		case canFight:
			fightButton.setVisible(true);
			readyButton.setVisible(false);
			cancelButton.setVisible(false);
			fightButton.isTouchable(true);
			break;
		case canNotFight:
			fightButton.setVisible(true);
			readyButton.setVisible(false);
			cancelButton.setVisible(false);
			fightButton.isTouchable(false);
			break;
		case canReady:
			fightButton.setVisible(false);
			readyButton.setVisible(true);
			cancelButton.setVisible(false);
			readyButton.isTouchable(true);
			break;
		case canCancel:
			fightButton.setVisible(false);
			readyButton.setVisible(false);
			cancelButton.setVisible(true);
			cancelButton.isTouchable(true);
			break;
		case canNotCancel:
			fightButton.setVisible(false);
			readyButton.setVisible(false);
			cancelButton.setVisible(true);
			cancelButton.isTouchable(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Resetting always returns to the canFight state, the same state the constructor starts in.
	 */
	public void resetButtonWidget() {
		chooseOperationButtonState(RoomControlButtonType.canFight);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		// Buttons are matched by reference against the three fields; a click from any other widget
		// sends nothing.
		if (button == fightButton) {
			roomManager.getRoomSendRequestUtil().sendUserRoomStartMatchRequest();
		} else if (button == readyButton) {
			roomManager.getRoomSendRequestUtil().sendUserReadyRequest();
		} else if (button == cancelButton) {
			// The room master's cancel sends a cancel-match request, while every other member's
			// cancel sends an unready request.
			if (roomManager.getRoomMasterId() == UserInfo.getInstance()
					.getUserId()) {
				roomManager.getRoomSendRequestUtil()
						.sendUserRoomCancelMatchRequest();
			} else {
				roomManager.getRoomSendRequestUtil().sendUserUnreadyRequest();
			}
		}
	}

}
