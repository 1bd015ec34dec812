package com.calvitor.fa.scene;

import android.view.MotionEvent;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.calvitor.fa.FAGraphics;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.SimpleRenderer;
import com.calvitor.fa.texture.EmptyTextureFile;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.texture.TextureManager;
import com.calvitor.fa.ui.Window;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.RuntimeEnvironment;

/**
 * The engine parts of HUB on an 800x480 screen, and a scene of the test's own switched in.
 */
public class UiTestSupport {
	/** A 100x50 texture for buttons. */
	public static final String BUTTON = "test/button";

	public static class TestScene extends Scene {
		private final Window first;

		public TestScene(Window first) {
			this.first = first;
		}

		@Override
		protected SceneView initSceneView() {
			return new SceneView(this);
		}

		@Override
		public Window getDefaultWindow() {
			return first;
		}

		@Override
		public boolean handleMessage(GameMessage message) {
			HUB.waitingWindowController.checkGameMessage(message);
			return message.type == 2 && getSceneView().handleTouchMessage(message);
		}
	}

	public static void setUpHub() {
		HUB.textureManager = TextureManager.getInstance();
		HUB.textureManager.registerTexture(new Texture(BUTTON, new EmptyTextureFile(BUTTON, 100, 50), 0, 0, 100, 50));
		HUB.tweenManager = new TweenManager();
		Tween.registerAccessor(SceneNode.class, new SceneNode.SceneNodeAccessor());
		HUB.renderer = new SimpleRenderer();
		HUB.sceneViewManager = SceneViewManager.getInstance();
		HUB.sceneManager = SceneManager.getInstance();
		HUB.waitingWindowController = WaitingWindowController.getInstance();
		HUB.graphics = new FAGraphics(RuntimeEnvironment.getApplication());
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> null);
		HUB.graphics.onSurfaceChanged(gl, 800, 480);
	}

	/** Switches a new scene with this first window in, as the frame loop does. */
	public static TestScene startScene(Window first) {
		TestScene scene = new TestScene(first);
		HUB.sceneManager.switchTo(scene, false);
		HUB.sceneViewManager.update(16);
		return scene;
	}

	/** A touch at screen pixels (y from the top), as the game view posts it. */
	public static void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		HUB.sceneManager.handleMessage(new GameMessage(2, 0, event));
		event.recycle();
	}

	public static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}
}
