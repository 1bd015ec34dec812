/*
 * Routes each incoming game message for a scene: touch and key input go to the scene view, while
 * RPC, socket, logic and network messages are split by type and passed to hooks that subclasses
 * implement. Server error responses are filtered against the room or battle state held by
 * LoadBattleUtil. Matching errors become notify windows whose OK action quits the process, returns
 * to the hall or reselects the server. The helper methods build those windows from WindowFactory
 * and push them on the scene's window manager.
 */
package com.calvitor.fa.application.scenes;

import android.os.Process;
import android.util.Log;

import com.game.catapult2.R;
import com.calvitor.fa.application.client.response.ServerErrorResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.messagenotice.AbstractMessageNotice;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.SlideNotifyWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.net.handler.IResponseHandler;
import com.calvitor.fa.net.response.IResponse;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.SceneEnum;

import org.json.JSONException;

public abstract class BaseScene extends Scene {

	
	@Override
	public final boolean handleMessage(GameMessage message) {
		// Stays true for a key message that is dropped while the waiting window is up, so that
		// input still counts as handled.
		boolean result = true;
		
		// The waiting-window controller sees every message first, before any type check.
		HUB.waitingWindowController.checkGameMessage(message);
		// type 2: touch, type 1: key
		if (message.type == 2) {
			result = getSceneView().handleTouchMessage(message);
		} else if (message.type == 1) {
			if (!HUB.waitingWindowController.isInWainting()) {
				result = getSceneView().handleKeyMessage(message);
			}
		} else {
			// MSG_QUIT_APP_OK kills the process instead of being dispatched.
			if(message.type==4&&message.id==LogicMessages.MSG_QUIT_APP_OK){
				killMyself();
			}
			// Every non-input message ends here, and handleMessageImpl always returns false, so
			// for these types the result is false.
			result = handleMessageImpl(message);
		}
		return result;
	}
	
	protected final boolean handleMessageImpl(GameMessage message){
		// type 7: rpc, 8: mina, 4: logic, 6: network
		if (message.type == 7) {
			handleRpcMessage((RpcClient.RpcCall) message.data);
		} else if (message.type == 8) {
			IResponseHandler responseHandler = (IResponseHandler) message.data;
			IResponse response = responseHandler.getResponse();
			handleMinaMessage(response);
		} else if (message.type == 4) {
			handleLogicMessage(message);
		} else if (message.type == 6) {
			handleNetworkMessage(message);
		} 
		// Returns false whatever the subclass hooks return.
		return false;
	}
	
	protected final boolean handleRpcMessage(RpcClient.RpcCall rpcCall) {
		try {
			return handleRpcMessageImpl(rpcCall);
		} catch (JSONException e) {
			// The exception is reported to the server before being rethrown unchecked, so a
			// malformed RPC reply still propagates up through handleMessage.
			RpcClient.getInstance().message.uploadClientException(e, null);
			throw new RuntimeException(e);
		}
	}
	protected boolean handleLogicMessage(GameMessage message){
		// id 16: file download failed
		if(message.id==16){
			showNotifyWindow(R.string.file_down_load_fail, new Runnable(){

				@Override
				public void run() {
					killMyself();
				}
				
			});
			return false;
		}else
			return false;
	}
	protected final boolean handleMinaMessage(IResponse response) {
		boolean shouldReturn=false;
		// Server errors are consumed here and yield true; any other response goes to the subclass
		// hook and yields false regardless of what the hook returns.
		if(response instanceof ServerErrorResponse){
			ServerErrorResponse errorResponse=(ServerErrorResponse)response;
			int errorCode=errorResponse.getErrorCode();
			int errType=errorResponse.getType();
			long tribeId=errorResponse.getTribeID();
			Log.e("ServerErrorResponse","State: "+LoadBattleUtil.getInstance().getState()+" response: "+response);
			// errType 0: game error, 1: room error, 2: battle error
			if (errType == 0) {
				// these codes send the user back to server selection
				if (errorCode == Integer.MAX_VALUE|| errorCode == 268566529) {
					String errTip=ConfigManager.getInstance().getErrorTip(errorCode);
					showNotifyWindow(errTip, new Runnable(){
						@Override
						public void run() {
							RpcClient.getInstance().login.selectServer(UserInfo.getInstance().getUserId());
						}
					});
				} else {
					handleMinaErrorCode(errorCode);
				}
			}else{
				// Room and battle errors are acted on only when they match the current load state.
				// For example, in IN_ROOM with room id 5, a type 1 error carrying tribe id 7 is
				// dropped silently, as is any type 2 error.
				LoadBattleUtil loadBattleUtil=LoadBattleUtil.getInstance();
				switch (loadBattleUtil.getState()) {
				// Any room error is handled in this state without comparing ids.
				case REQUEST_ROOM:
					if(errType==1){
						handleMinaErrorCode(errorCode);
					}
					break;
				case IN_ROOM:
					if(errType==1&&loadBattleUtil.getRoomId()==tribeId){
						handleMinaErrorCode(errorCode);
					}
					break;
				case REQUEST_BATTLE:
				case BATTLE_READY:	
				case LOAD_READY:
					if(errType==2&&loadBattleUtil.getBattleId()==tribeId){
						handleMinaErrorCode(errorCode);
					}
					break;
				case IN_BATTLE:
					if (errType==2&&loadBattleUtil.getBattleId()==tribeId) {
						handleMinaErrorCode(errorCode);
					} 
					break;
				// In any other state, all room and battle errors are ignored.
				default:
					break;
				}
			}
			shouldReturn=true;
		}else {
			handleMinaMessageImpl(response);
		}
		return shouldReturn;		
	}
	
	private void handleMinaErrorCode(
			int errorCode) {
		String errTip=ConfigManager.getInstance().getErrorTip(errorCode);
		// The masks are tested in this order, so a code with several bits set takes the first
		// match. For example, 0x30005 has both the quit and the notify bits, so it ends the
		// process. A code with none of the three bits shows no window.
		if((errorCode&QUIT_APP_MASK)!=0){
			showNotifyWindow(errTip, new Runnable(){

				@Override
				public void run() {
					killMyself();
				}
				
			});
		}else if ((errorCode&NOTIFY_MASK)!=0) {
			showNotifyWindow(errTip, null);
		}else if ((errorCode&EXIT_BATTLE_OR_ROOM_MASK)!=0) {
			showNotifyWindow(errTip, new Runnable(){

				@Override
				public void run() {
					// The hall is shown first, and only then is the room or battle tracking
					// cleared.
					HUB.sceneManager.switchTo(SceneEnum.Hall, false);
					LoadBattleUtil.getInstance().reset();
				}
				
			});
		}
	}
	protected abstract boolean handleRpcMessageImpl(RpcClient.RpcCall rpcCall) throws JSONException;

	protected abstract boolean handleMinaMessageImpl(IResponse response);

	protected abstract boolean handleNetworkMessage(GameMessage message);
	
	/**
	 * Flag bits inside a server error code that choose the reaction in handleMinaErrorCode.
	 */
	private static final int QUIT_APP_MASK = 0x10000;
	
	private static final int NOTIFY_MASK = 0x20000;
	
	private static final int EXIT_BATTLE_OR_ROOM_MASK = 0x40000;
	
	public void showNotifyWindow(int resId, Runnable okRun) {
		String text = HUB.activity.getResources().getString(resId);
		showNotifyWindow(text, okRun);
	}
	
	public void showNotifyWindow(String text, Runnable okRun) {
		NotifyWindow nw = (NotifyWindow)WindowFactory.getWindow("NotifyWindow");
		// The text is trimmed, so a null text fails here; okRun may be null, as the notify-only
		// error path passes.
		nw.setText(text.trim());
		nw.setRunnable(okRun);
		getWindowManager().pushWindow(nw);
	}
	
	public void showNotifyWindowWithCancle(int resId, Runnable okRun) {
		showNotifyWindowWithCancle(resId, okRun, null);
	}
	
	public void showNotifyWindowWithCancle(int resId, Runnable okRun, Runnable cancelRun) {
		showNotifyWindowWithCancle(resId, okRun, cancelRun, null);
	}
	
	public void showNotifyWindowWithCancle(String text, Runnable okRun, Runnable cancelRun) {
		showNotifyWindowWithCancle(text, okRun, cancelRun, null);
	}
	
	public void showNotifyWindowWithCancle(int  resId, Runnable okRun, Runnable cancelRun, Runnable backRun) {
		String text = HUB.activity.getResources().getString(resId);
		showNotifyWindowWithCancle(text, okRun, cancelRun, backRun);
	}
	
	public void showNotifyWindowWithCancle(String text, Runnable okRun, Runnable cancelRun, Runnable backRun) {
		// Uses the cancel variant of the window; any of the three callbacks may be null, as the
		// shorter overloads pass null for the missing ones.
		NotifyWindow nw = (NotifyWindow)WindowFactory.getWindow("NotifyWindowWithCancle");
		nw.setText(text.trim());
		nw.setRunnable(okRun);
		nw.setCancelRunnable(cancelRun);
		nw.setBackKeyRunnable(backRun);
		getWindowManager().pushWindow(nw);
	}
	
	public void showSlideNotifyWindow(AbstractMessageNotice messageNotice, Runnable okRun) {
		showSlideNotifyWindow(messageNotice, okRun, null, null);
	}
	
	public void showSlideNotifyWindow(AbstractMessageNotice messageNotice, Runnable okRun, Runnable cancelRun, Runnable backRun) {
		SlideNotifyWindow nw = (SlideNotifyWindow)WindowFactory.getWindow("SlideNotifyWindow");
		// The window receives both the notice's trimmed text and the notice object itself.
		nw.setText(messageNotice.getNoticeText().trim());
		nw.setRunnable(okRun);
		nw.setCancelRunnable(cancelRun);
		nw.setBackKeyRunnable(backRun);
		nw.setMessageNotice(messageNotice);
		getWindowManager().pushWindow(nw);
	}
	
	public void showSlideNotifyWindowWithCancle(AbstractMessageNotice messageNotice, Runnable okRun) {
		showSlideNotifyWindowWithCancle(messageNotice, okRun, null, null);
	}
	
	public void showSlideNotifyWindowWithCancle(AbstractMessageNotice messageNotice, Runnable okRun, Runnable cancelRun, Runnable backRun) {
		SlideNotifyWindow nw = (SlideNotifyWindow)WindowFactory.getWindow("SlideNotifyWindowWithCancle");
		nw.setText(messageNotice.getNoticeText().trim());
		nw.setRunnable(okRun);
		nw.setCancelRunnable(cancelRun);
		nw.setBackKeyRunnable(backRun);
		nw.setMessageNotice(messageNotice);
		getWindowManager().pushWindow(nw);
	}
	
	public void killMyself() {
		// Ends the app by killing its own process id.
		Process.killProcess(Process.myPid());
	}
}
