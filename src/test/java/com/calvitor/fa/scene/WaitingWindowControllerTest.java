/*
 * Sets up the HUB through UiTestSupport and starts a scene whose first window stays underneath. It
 * then feeds hand-built RPC replies to the scene manager, whose test scene passes each message to
 * the waiting window controller before touch handling.
 */
package com.calvitor.fa.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The waiting window shows over the current scene for an awaited RPC command and hides when that
 * command's reply reaches the scene.
 */
@RunWith(RobolectricTestRunner.class)
public class WaitingWindowControllerTest {

	/**
	 * Only the command is set. The controller is handed a type 7 message carrying the call.
	 */
	private static GameMessage reply(String command) {
		RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = command;
		return new GameMessage(7, 0, call);
	}

	@Test
	public void waitingWindowShowsUntilTheAwaitedReply() {
		UiTestSupport.setUpHub();
		Window first = new Window("first");
		WindowManager manager = UiTestSupport.startScene(first).getWindowManager();
		Window waiting = WindowFactory.getWindow("WaitingWindow");

		HUB.waitingWindowController.startWaitingForRpc("Friend.request");
		assertTrue(HUB.waitingWindowController.isInWainting());
		assertSame(waiting, manager.getFocusedWindow());

		// A reply for a different command leaves both the wait and the window in place.
		HUB.sceneManager.handleMessage(reply("Friend.delete"));
		assertTrue(HUB.waitingWindowController.isInWainting());
		assertSame(waiting, manager.getFocusedWindow());

		HUB.sceneManager.handleMessage(reply("Friend.request"));
		assertFalse(HUB.waitingWindowController.isInWainting());
		assertSame(first, manager.getFocusedWindow());
		// Focus returns at once, but the window leaves the manager only after one second of tweens
		// lets its hide animation finish.
		HUB.tweenManager.update(1f);
		assertFalse(manager.getChildren().contains(waiting));
	}
}
