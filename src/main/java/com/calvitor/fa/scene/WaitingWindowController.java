package com.calvitor.fa.scene;

import com.calvitor.fa.application.client.response.ServerErrorResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.message.NetworkMessages;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.net.handler.IResponseHandler;

/**
 * Shows the WaitingWindow over the current scene until the awaited answer comes: an RPC reply
 * (by command), a socket response (by its handler's class) or a logic message (by id). An RPC
 * error ends an RPC wait, a server error response a socket wait; after TIME_OUT the wait ends
 * anyway. While waiting, scenes drop key input.
 */
public class WaitingWindowController {
	private static final long TIME_OUT = 30000;

	private static final WaitingWindowController instance = new WaitingWindowController();

	private String rpcCommand;
	private Class<?> minaHandlerClass;
	private int logicId;
	private boolean waiting;
	private long startTime;

	private WaitingWindowController() {
	}

	public static WaitingWindowController getInstance() {
		return instance;
	}

	public void startWaitingForRpc(String command) {
		startWaitingForRpc(command, WaitingWindow.WaitingViewType.loading);
	}

	public void startWaitingForRpc(String command, WaitingWindow.WaitingViewType type) {
		startWaiting(type);
		rpcCommand = command;
	}

	public void startWaitingForMina(Class<?> handlerClass, WaitingWindow.WaitingViewType type) {
		startWaiting(type);
		minaHandlerClass = handlerClass;
	}

	public void startWaitingForLogic(int id, WaitingWindow.WaitingViewType type) {
		startWaiting(type);
		logicId = id;
	}

	private void startWaiting(WaitingWindow.WaitingViewType type) {
		rpcCommand = null;
		minaHandlerClass = null;
		logicId = 0;
		waiting = true;
		startTime = System.currentTimeMillis();
		WaitingWindow window = (WaitingWindow) WindowFactory.getWindow("WaitingWindow");
		window.setViewType(type);
		HUB.getCurrWindowManager().pushWindow(window);
	}

	/** Ends the wait when message is its answer; every message a scene gets passes here. */
	public void checkGameMessage(GameMessage message) {
		if (!waiting) {
			return;
		}
		boolean answered = false;
		if (rpcCommand != null) {
			if (message.type == 7) {
				answered = rpcCommand.equals(((RpcClient.RpcCall) message.data).command);
			} else if (message.type == 6) {
				// an error code answer carries the failed call; the other network errors end every
				// RPC wait
				answered = message.id != NetworkMessages.PHP_RESPONSE_WITH_ERROR_CODE || rpcCommand.equals(((RpcClient.RpcCall) message.data).command);
			}
		} else if (minaHandlerClass != null) {
			if (message.type == 8) {
				IResponseHandler handler = (IResponseHandler) message.data;
				answered = handler.getClass() == minaHandlerClass
						|| handler.getResponse() instanceof ServerErrorResponse;
			}
		} else {
			answered = message.type == 4 && message.id == logicId;
		}
		if (answered) {
			resetWaitingStatus();
		}
	}

	public boolean isInWainting() {
		return waiting;
	}

	/** Once a frame: a wait that lasted TIME_OUT ends. */
	public void update() {
		if (waiting && System.currentTimeMillis() - startTime >= TIME_OUT) {
			resetWaitingStatus();
		}
	}

	/** Gives up the wait, as when the game resumes. */
	public void cancelWait() {
		resetWaitingStatus();
	}

	/** Ends any wait and hides the window. */
	public void resetWaitingStatus() {
		if (waiting) {
			waiting = false;
			WindowFactory.getWindow("WaitingWindow").hide();
		}
	}
}
