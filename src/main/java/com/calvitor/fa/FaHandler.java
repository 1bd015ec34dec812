/*
 * Runs UI actions posted from other threads on the thread that owns this Handler. Each message
 * code is routed to the shared MessageInputDialog, the Facebook helpers, the RPC client or the
 * offer wall. Codes that show an input area expect msg.obj to be a Rectangle giving its position
 * and size. After the switch, any message, whatever its code, may also carry a bundle flag that
 * puts text into the room or reply field.
 */
package com.calvitor.fa;

import android.os.Handler;
import android.os.Message;

import com.elvetro.offerwall.AdData;
import com.elvetro.offerwall.OfferWall;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.ui.widget.MessageInputDialog;
import com.calvitor.fa.application.ui.window.SelectCharacterWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.FacebookUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Rectangle;

public class FaHandler extends Handler
{
	/**
	 * These are the named codes. The switch also handles the literal codes 256 and 272, which have
	 * no constant here.
	 */
	public static final int MSG_SHOW_NAME_INPUT_DIALOG = 1;
	public static final int MSG_HIDE_NAME_INPUT_DIALOG = 2;
	public static final int MSG_SET_NAME_INPUT_DIALOG_RANDOM_NAME = 3;
	public static final int MSG_SHOW_NAME_INPUT_DIALOG_BLANK = 4;
	public static final int MSG_HIDE_ROOM_MSG_INPUT = 5;
	public static final int MSG_SET_ROOM_MSG_TEXT = 6;
	public static final int MSG_FACEBOOK_LOGIN = 10;
	public static final int MSG_FACEBOOK_SWITCH = 11;
	public static final int MSG_ROOM_MESSAGE = 12;
	public static final int MSG_MESSAGE_INPUT_DIALOG = 13;
	public static final int MSG_OFFER_WALL_ACCEPT = 14;

	public static final String RoomMsg = "RoomMsg";
	public static final String MessageReplyMsg = "ReplyMsg";

	/**
	 * This is the single dialog that every case acts on; it is supplied once at construction.
	 */
	private MessageInputDialog _messageInputDialog;

	public FaHandler(MessageInputDialog messageInputDialog)
	{
		_messageInputDialog = messageInputDialog;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case MSG_SHOW_NAME_INPUT_DIALOG:
			{
				// Shows the name input prefilled with the current user's name; the blank variant
				// below passes "".
				showNameInputDialog(msg, UserInfo.getInstance().getName());
				break;
			}
			case MSG_HIDE_NAME_INPUT_DIALOG:
			{
				_messageInputDialog.hide();
				break;
			}
			case MSG_SET_NAME_INPUT_DIALOG_RANDOM_NAME:
			{
				// The cast assumes the window registered as "SelectCharacterWindow" is a
				// SelectCharacterWindow; any other type throws ClassCastException.
				_messageInputDialog.setName(((SelectCharacterWindow) WindowFactory.getWindow("SelectCharacterWindow")).getEditName());
				break;
			}
			case MSG_SHOW_NAME_INPUT_DIALOG_BLANK:
			{
				showNameInputDialog(msg, "");
				break;
			}
			case MSG_HIDE_ROOM_MSG_INPUT:
			{
				_messageInputDialog.hide();
				break;
			}
			case MSG_FACEBOOK_LOGIN:
			{
				FacebookUtil.facebookLogin(HUB.activity, HUB.activity,
						HUB._handler);
				break;
			}
			case MSG_FACEBOOK_SWITCH:
			{
				FacebookUtil.facebookLogout(HUB.activity,
						HUB._handler);
				break;
			}
			case MSG_ROOM_MESSAGE:
			{
				// msg.obj must be a Rectangle. Its float fields are truncated to int, so an x of
				// 10.7 becomes 10.
				Rectangle chatInput = (Rectangle) msg.obj;
				_messageInputDialog.setRoomMsgInputArea((int) chatInput.x, (int) chatInput.y,
						(int) chatInput.width, (int) chatInput.height);
				_messageInputDialog.showRoomMsgInput();
				break;
			}
			case MSG_MESSAGE_INPUT_DIALOG:
			{
				Rectangle messageReplyInput = (Rectangle) msg.obj;
				_messageInputDialog.setMessageReplyInputArea((int) messageReplyInput.x, (int) messageReplyInput.y,
						(int) messageReplyInput.width, (int) messageReplyInput.height);
				_messageInputDialog.showMessageReplyInput();
				break;
			}
			case MSG_OFFER_WALL_ACCEPT:
			{
				// The numeric user id is turned into a string before it is passed to acceptAd.
				String uid = String.valueOf(UserInfo.getInstance().getUserId());
				AdData ad = (AdData) msg.obj;
				OfferWall.getInstance(HUB.activity).acceptAd(uid, HUB.activity, ad);
				break;
			}
			case 256:
			{
				// Sends the current user id with the Facebook id and token, then starts the
				// waiting window keyed by the RPC name.
				RpcClient.getInstance().account.loginFacebook(UserInfo.getInstance().getUserId(),
						FacebookUtil.getId(), FacebookUtil.getToken());
				HUB.waitingWindowController.startWaitingForRpc("Login.processFacebookLogin");
				break;
			}
			case 272:
			{
				// The stored Facebook session is cleared before login starts again.
				FacebookUtil.clearFacebookSession(HUB.activity);
				FacebookUtil.facebookLogin(HUB.activity, HUB.activity,
						HUB._handler);
				break;
			}
			default:
				break;
		}
		// This check runs after every case, default included. Message.getData returns an empty
		// Bundle when none was set, so getBoolean is then false. If both flags are set, only the
		// room text is applied.
		if (msg.getData().getBoolean(RoomMsg))
		{
			String msgContext = msg.getData().getString("MsgValue");
			_messageInputDialog.setRoomMsgText(msgContext);
		}
		else if (msg.getData().getBoolean(MessageReplyMsg))
		{
			String replyMsgContext = msg.getData().getString("ReplyValue");
			_messageInputDialog.setMessageReplyText(replyMsgContext);
		}
	}

	/**
	 * Shared by the prefilled and blank name cases. msg.obj must be a Rectangle, and its fields
	 * are truncated to int.
	 */
	private void showNameInputDialog(Message msg, String content)
	{
		Rectangle rect = (Rectangle) msg.obj;
		_messageInputDialog.setNameInputArea((int) rect.x, (int) rect.y, (int) rect.width,
				(int) rect.height);
		_messageInputDialog.setName(content);
		_messageInputDialog.showNameInput();
	}
}
