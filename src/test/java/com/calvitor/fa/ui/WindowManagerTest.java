/*
 * Builds scenes through UiTestSupport and records button clicks and window callbacks in one shared
 * log, so each test can assert the exact order of events. One test checks that a pushed dialog
 * takes every tap, even outside its own area, until popping it hands taps back to the base window.
 * The other checks that focus moves at once while removal waits for the hide tween.
 */
package com.calvitor.fa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.UiTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Windows on a scene's WindowManager: a tap at screen coordinates travels as a message through the
 * scene and its view to the top window's button; windows push and pop with onEnter/onExit.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowManagerTest {
	private final List<String> log = new ArrayList<String>();

	/**
	 * A 300x200 jump-out window that appends its enter, exit and focus callbacks to the log.
	 */
	private class LoggedWindow extends JumpOutWindow {
		LoggedWindow(String name) {
			super(name, 300, 200);
		}

		@Override
		protected void onEnter() {
			super.onEnter();
			log.add(getName() + " enter");
		}

		@Override
		protected void onExit() {
			log.add(getName() + " exit");
			super.onExit();
		}

		@Override
		protected void onGotFocuse() {
			log.add(getName() + " focus");
		}
	}

	@Before
	public void setUp() {
		UiTestSupport.setUpHub();
	}

	/**
	 * Each button uses the 100x50 test texture, covering 100 right and 50 up from its position,
	 * and logs its name when clicked.
	 */
	private BitmapButton button(Window window, final String name, float x, float y) {
		BitmapButton b = new BitmapButton(UiTestSupport.BUTTON, UiTestSupport.BUTTON);
		b.setPosition(x, y);
		b.setClickListener(new BaseButton.ClickListener() {
			@Override
			public void onButtonClick(AbstractWidget button) {
				log.add(name);
			}
		});
		window.addChild(b);
		return b;
	}

	@Test
	public void tapReachesTheTopWindowsButtonOnly() {
		Window base = new Window("base");
		button(base, "under", 350, 215);
		button(base, "corner", 50, 50);
		UiTestSupport.startScene(base);
		Window dialog = new Window("dialog", 300, 200);
		// centred: the dialog spans x 250-550, y 140-340, so this button covers x 350-450, y 215-265
		button(dialog, "top", 100, 75);
		HUB.getCurrWindowManager().pushWindow(dialog);

		// Screen y counts down from the top of the 480-pixel screen. (400, 240) falls on the
		// dialog's button, and (100, 405) is world (100, 75), inside base's corner button at x
		// 50-150, y 50-100 but outside the dialog, so only top is logged.
		UiTestSupport.tap(400, 240);
		UiTestSupport.tap(100, 405);
		assertEquals("[top]", log.toString());

		HUB.getCurrWindowManager().popWindow();
		UiTestSupport.tap(400, 240);
		UiTestSupport.tap(100, 405);
		assertEquals("[top, under, corner]", log.toString());
	}

	@Test
	public void pushedWindowEntersAndLeavesAfterItsHideAnimation() {
		LoggedWindow base = new LoggedWindow("base");
		WindowManager manager = UiTestSupport.startScene(base).getWindowManager();
		LoggedWindow dialog = new LoggedWindow("dialog");
		// Starting the scene has already logged base's own callbacks.
		log.clear();

		manager.pushWindow(dialog);
		assertSame(dialog, manager.getFocusedWindow());
		assertEquals("[dialog enter, dialog focus]", log.toString());

		manager.popWindow();
		assertSame(base, manager.getFocusedWindow());
		// The popped dialog stays in the scene until its hide animation ends, and its exit is
		// logged after base regains focus.
		assertTrue(dialog.isInScene());
		HUB.tweenManager.update(1f);
		assertFalse(dialog.isInScene());
		assertFalse(manager.getChildren().contains(dialog));
		assertEquals("[dialog enter, dialog focus, base focus, dialog exit]", log.toString());
	}
}
