// Usage, in a @RunWith(RobolectricTestRunner.class) test of this package (one job a test class):
//   h = JobHarness.startInHall() (or start(FIRST_LAUNCH); new JobHarness(), set h.server up, launch(step)); h.tap("ui/main/hall_home_a");
//   h.waitScene(PackageScene.class); h.waitShown("5000"); h.cmd("down 750 240", "wait 900", "up 750 240"); h.stop() in @After.
package com.calvitor.fa.host;

import static org.junit.Assert.assertNotNull;

import android.os.Process;

import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.ui.window.HallWindow;
import com.calvitor.fa.application.ui.window.NoticeImageWindow;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.server.GameServer;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.Window;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The device stand-in and the game-server stand-in in the test's JVM, for job tests: the server
 * on free loopback ports, fa.rpc.url pointing at it, the real FAClientActivity on the Device's
 * frames and touches. Waits run frames (40 ms of game and real time each) until a condition holds,
 * for at most LIMIT_MS, and fail with the screen (Device's show) when it never does.
 */
public class JobHarness {
	/** Guide steps (GuideManager): a first launch runs the character window and the tutorial. */
	public static final int FIRST_LAUNCH = 1, GUIDE_DONE = 9;
	public static final long LIMIT_MS = 120000;

	public final GameServer server;
	public final Device device = new Device();

	/** Starts the server only: a test may set it up (or stop it) before launch. */
	public JobHarness() throws IOException {
		server = new GameServer(new File("src/main/config"), new File[] { new File("src/main/assets") }, 0, 0);
	}

	/** Starts the server and the app (see launch). */
	public static JobHarness start(int guideStep) throws IOException {
		return new JobHarness().launch(guideStep);
	}

	/** A new account whose guide is done, waited into the hall. */
	public static JobHarness startInHall() throws IOException {
		return start(GUIDE_DONE).inHall();
	}

	/**
	 * Builds the app against the server. A guide step other than FIRST_LAUNCH is saved through the
	 * game's own GuideManager before the cover logs in, as a device that went that far keeps it.
	 */
	public JobHarness launch(int guideStep) {
		System.setProperty("fa.rpc.url", server.rpcUrl());
		device.start();
		if (guideStep != FIRST_LAUNCH) {
			GuideManager.getInstance().setNextGuideStep(guideStep);
		}
		return this;
	}

	/**
	 * Waits into the hall until its intro lets touches in; out of the guide the day's activity image
	 * pops up there first, and a tap closes it.
	 */
	public JobHarness inHall() {
		waitScene(HallScene.class);
		waitFor("the hall's intro", () -> !(Boolean) field(scene().getDefaultWindow(), "_isShowingAnimation"));
		if (!GuideManager.getInstance().getGuideFlag()) {
			waitWindow(NoticeImageWindow.class);
			cmd("tap 400 240");
		}
		waitWindow(HallWindow.class);
		return this;
	}

	public void stop() {
		server.stop();
	}

	/** Device commands, one a string: tap|down|move|up X Y, back, type TEXT, wait MS, show. */
	public void cmd(String... lines) {
		for (String line : lines) {
			device.command(line);
		}
	}

	/**
	 * Taps the middle of the topmost visible node with that texture name or text, once the top
	 * window has stopped moving in or out.
	 */
	public void tap(String name) {
		waitFor("the top window to settle", () -> topWindow() == null || !topWindow().isInAnim());
		Rectangle r = find(name);
		assertNotNull(name + " is not on the screen:\n" + show(), r);
		tapAt(r);
	}

	/** Taps the middle of a screen box. */
	public void tapAt(Rectangle r) {
		cmd("tap " + Math.round(r.x + r.width / 2) + " " + Math.round(r.y + r.height / 2));
	}

	/**
	 * The screen box (left, top, width, height) of the topmost (last drawn) visible node whose
	 * texture name or text is name, or null.
	 */
	public Rectangle find(String name) {
		return find(HUB.sceneViewManager, name, null);
	}

	private static Rectangle find(FlatNode n, String name, Rectangle found) {
		Rectangle r = Device.screenBounds(n);
		if (!Device.onScreen(n, r)) {
			return found;
		}
		if (name.equals(n instanceof PlainText ? ((PlainText) n).getText() : n instanceof TextView ? ((TextView) n).getText()
				: n instanceof SceneNode && ((SceneNode) n).getTexture() != null ? ((SceneNode) n).getTexture().getName() : null)) {
			found = r;
		}
		for (FlatNode c : n.getChildren()) {
			found = find(c, name, found);
		}
		return found;
	}

	/** The box the guide's IndicatorView leaves clear, in screen pixels; null while it is hidden. */
	public Rectangle guideBox() {
		if (!HUB.sceneManager.getIndicatorView().isVisible()) {
			return null;
		}
		Sprite[] shades = (Sprite[]) field(HUB.sceneManager.getIndicatorView(), "shades");
		Rectangle below = Device.screenBounds(shades[2]), above = Device.screenBounds(shades[3]);
		return below.set(below.x, above.y + above.height, below.width, below.y - above.y - above.height);
	}

	/** Waits until the guide's box holds the middle of the node with that texture name or text. */
	public void waitGuideAt(String name) {
		waitFor("the guide at " + name, () -> {
			Rectangle box = guideBox(), r = find(name);
			return box != null && r != null && box.x <= r.x + r.width / 2 && r.x + r.width / 2 <= box.x + box.width
					&& box.y <= r.y + r.height / 2 && r.y + r.height / 2 <= box.y + box.height;
		});
	}

	/** Taps the middle of the guide's box. */
	public void tapGuide() {
		Rectangle r = guideBox();
		assertNotNull("no guide box:\n" + show(), r);
		tapAt(r);
	}

	/** Runs frames until the condition holds; fails with the screen after LIMIT_MS. */
	public void waitFor(String what, BooleanSupplier condition) {
		for (long t = 0; !condition.getAsBoolean(); t += Device.FRAME_MS) {
			if (t > LIMIT_MS || killed()) {
				throw new AssertionError("waited in vain for " + what + ":\n" + show());
			}
			device.frame();
		}
	}

	/** The scene shows (its switch is over) and no waiting window is up. */
	public void waitScene(Class<? extends Scene> scene) {
		waitFor(scene.getSimpleName(), () -> scene.isInstance(scene()) && HUB.sceneViewManager.isSwitched()
				&& !HUB.waitingWindowController.isInWainting());
	}

	/** The window is on top of the current scene's stack, done animating. */
	public void waitWindow(Class<? extends Window> window) {
		waitFor(window.getSimpleName() + " on top", () -> window.isInstance(topWindow()) && !topWindow().isInAnim());
	}

	/** A node with that texture name or text is on the screen. */
	public void waitShown(String name) {
		waitFor(name + " shown", () -> find(name) != null);
	}

	/** The node with that texture name or text stays put for half a second (a camera has settled). */
	public Rectangle waitSteady(String name) {
		return waitSteady(name + " steady", () -> find(name));
	}

	/** The box (null while there is none) stays put for half a second; its last place. */
	public Rectangle waitSteady(String what, Supplier<Rectangle> box) {
		Rectangle[] last = { null };
		int[] still = { 0 };
		waitFor(what, () -> {
			Rectangle r = box.get();
			still[0] = r != null && last[0] != null && r.x == last[0].x && r.y == last[0].y ? still[0] + 1 : 0;
			last[0] = r;
			return still[0] >= 500 / Device.FRAME_MS;
		});
		return last[0];
	}

	/** A native input field (MessageInputDialog's) shows, for the type command. */
	public void waitInput() {
		waitFor("an input field", () -> !device.shownFields().isEmpty());
	}

	public Scene scene() {
		return HUB.sceneManager.getCurrentScene();
	}

	public Window topWindow() {
		return scene() == null ? null : scene().getWindowManager().getFocusedWindow();
	}

	/** The screen as the device's show command prints it. */
	public String show() {
		return device.show();
	}

	/** A field of the game's own object that has no getter (for a wait or a check). */
	public static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Some log line (Robolectric's ShadowLog) holds the text. */
	public static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
	}

	/** The game killed its process (quit, or OK on a fatal notice). */
	public boolean killed() {
		return ShadowProcess.wasKilled(Process.myPid());
	}
}
