package com.calvitor.fa.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calvitor.fa.FAClientActivity;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.Window;
import com.game.catapult2.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Stands in for the Android device (touch screen, keys, GL surface and the GL thread). Robolectric
 * builds and resumes the real FAClientActivity; this class then plays the GL thread: FAGraphics'
 * onSurfaceCreated, onSurfaceChanged at 800x480 and onDrawFrame each frame, with a GL10 that hands
 * out texture ids and draws nothing. Before each frame it runs the main looper for the frame's
 * length (moving SystemClock), and each frame takes that long in real time too, so the parser, RPC
 * and socket threads work between frames. Commands come from standard input (README); the
 * game's log lines are printed among the replies. The RPC URL is the system property fa.rpc.url.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {
	static final int WIDTH = 800, HEIGHT = 480, FRAME_MS = 40;

	private final PrintStream out = System.out;
	private int nextTextureId = 1;
	/** Hands out texture ids; every other call is accepted and does nothing. */
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				if (method.getName().equals("glGenTextures")) {
					for (int i = 0; i < (Integer) args[0]; i++) {
						((int[]) args[1])[(Integer) args[2] + i] = nextTextureId++;
					}
				}
				return null;
			});
	FAClientActivity activity;
	private long downTime;

	/** Standard input drives the device: `mvn ... exec:java@device` (README). */
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Device.class);
		for (Failure f : result.getFailures()) {
			System.out.println("crash: " + f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null && command(line)) {
		}
	}

	/** Builds and resumes the activity, makes the surface and draws the first frame. */
	void start() {
		ShadowLog.stream = out;
		out.println("device: " + WIDTH + "x" + HEIGHT + ", RPC URL " + System.getProperty("fa.rpc.url", "(the code's own)"));
		activity = Robolectric.buildActivity(FAClientActivity.class).setup().get();
		HUB.graphics.onSurfaceCreated(gl, null);
		HUB.graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
		frame();
	}

	/** Runs one command line; false on quit. */
	boolean command(String line) {
		String[] w = line.trim().split("\\s+", 2);
		String[] a = w.length > 1 ? w[1].split("\\s+") : new String[0];
		out.println("> " + line.trim());
		switch (w[0]) {
		case "tap":
			touch(MotionEvent.ACTION_DOWN, a);
			touch(MotionEvent.ACTION_UP, a);
			break;
		case "down":
			touch(MotionEvent.ACTION_DOWN, a);
			break;
		case "move":
			touch(MotionEvent.ACTION_MOVE, a);
			break;
		case "up":
			touch(MotionEvent.ACTION_UP, a);
			break;
		case "back":
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			out.println("back key pressed");
			frame();
			break;
		case "type":
			type(w.length > 1 ? w[1] : "");
			break;
		case "wait":
			long ms = Long.parseLong(a[0]);
			for (long t = 0; t < ms; t += FRAME_MS) {
				frame();
			}
			out.println("waited " + ms + " ms");
			break;
		case "show":
			out.print(show());
			break;
		case "quit":
			return false;
		case "":
			break;
		default:
			out.println("commands: tap|down|move|up X Y, back, type TEXT, wait MS, show, quit");
		}
		if (ShadowProcess.wasKilled(Process.myPid())) {
			out.println("the game killed its process");
			return false;
		}
		return true;
	}

	/** One frame: the main looper runs for the frame's length, then the renderer draws. */
	void frame() {
		long end = System.currentTimeMillis() + FRAME_MS;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		HUB.graphics.onDrawFrame(gl);
		long rest = end - System.currentTimeMillis();
		if (rest > 0) {
			try {
				Thread.sleep(rest);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A touch on the game view at screen pixels (origin top left), then a frame to deliver it. */
	private void touch(int action, String[] xy) {
		float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
		HUB.graphics.getView().dispatchTouchEvent(e);
		e.recycle();
		out.println(MotionEvent.actionToString(action) + " at " + xy[0] + "," + xy[1]);
		frame();
	}

	/** Types into the input field that is showing: the first empty one, else the last. */
	private void type(String text) {
		EditText field = null;
		for (EditText f : shownFields()) {
			if (field == null || field.length() > 0) {
				field = f;
			}
		}
		if (field == null) {
			out.println("no input field is showing");
			return;
		}
		field.setText(text);
		out.println("typed \"" + text + "\" into " + activity.getResources().getResourceEntryName(field.getId()));
		frame();
	}

	/** The native input fields (MessageInputDialog's) on the screen. */
	List<EditText> shownFields() {
		List<EditText> fields = new ArrayList<EditText>();
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.input_root);
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof EditText && root.getChildAt(i).isShown()) {
				fields.add((EditText) root.getChildAt(i));
			}
		}
		return fields;
	}

	/** The current scene, its window stack, and each visible node with its bounds in screen pixels. */
	String show() {
		StringBuilder sb = new StringBuilder();
		Scene scene = HUB.sceneManager.getCurrentScene();
		sb.append("scene: ").append(name(scene)).append(HUB.sceneViewManager.isSwitched() ? "" : " (switching)")
				.append("\nwindows:");
		if (scene != null) {
			for (FlatNode n : scene.getWindowManager().getChildren()) {
				if (n instanceof Window) {
					sb.append(' ').append(name(n)).append(((Window) n).isInAnim() ? " (in animation)" : "");
				}
			}
		}
		sb.append('\n');
		for (EditText field : shownFields()) {
			sb.append("input field ").append(activity.getResources().getResourceEntryName(field.getId())).append(": \"")
					.append(field.getText()).append("\"\n");
		}
		node(sb, HUB.sceneViewManager, "");
		return sb.toString();
	}

	/**
	 * A node and its subtree: children hidden or wholly off the screen are left out, and a run of
	 * childless siblings alike shows once, with a count.
	 */
	private void node(StringBuilder sb, FlatNode n, String indent) {
		Rectangle r = screenBounds(n);
		sb.append(indent).append(label(n)).append(String.format(" [%.0f,%.0f %.0fx%.0f]\n", r.x, r.y, r.width, r.height));
		String last = null;
		int same = 0;
		for (FlatNode c : n.getChildren()) {
			if (!onScreen(c, screenBounds(c))) {
				continue;
			}
			if (c.getChildCount() == 0 && label(c).equals(last)) {
				same++;
				continue;
			}
			sb.append(same > 0 ? indent + "  (" + same + " more alike)\n" : "");
			same = 0;
			last = c.getChildCount() == 0 ? label(c) : null;
			node(sb, c, indent + "  ");
		}
		sb.append(same > 0 ? indent + "  (" + same + " more alike)\n" : "");
	}

	/** The node is visible and its screen box r, unless empty, is not wholly off the screen. */
	static boolean onScreen(FlatNode n, Rectangle r) {
		return n.isVisible() && !(r.width * r.height > 0
				&& (r.x >= WIDTH || r.y >= HEIGHT || r.x + r.width <= 0 || r.y + r.height <= 0));
	}

	/** The node's box in screen pixels: left, top (origin top left), width, height. */
	static Rectangle screenBounds(FlatNode n) {
		Rectangle r = n.getWorldBoundingBox(new Rectangle());
		float sx = HUB.sceneViewManager.getScreenWidthScale(), sy = HUB.sceneViewManager.getScreenHeightScale();
		return r.set(r.x * sx, HEIGHT - (r.y + r.height) * sy, r.width * sx, r.height * sy);
	}

	/** Class, and text or texture name. */
	static String label(FlatNode n) {
		if (n instanceof PlainText) {
			return name(n) + " \"" + Objects.toString(((PlainText) n).getText(), "").replace("\n", "\\n") + '"';
		} else if (n instanceof TextView) {
			return name(n) + " \"" + ((TextView) n).getText() + '"';
		} else if (n instanceof SceneNode && ((SceneNode) n).getTexture() != null) {
			return name(n) + ' ' + ((SceneNode) n).getTexture().getName();
		}
		return name(n);
	}

	static String name(Object o) {
		return o == null ? "none" : o.getClass().getName().substring(o.getClass().getName().lastIndexOf('.') + 1);
	}
}
