/*
 * Holds static references to the activity, game, graphics, managers, handlers and tween engine, so
 * any class can reach them without passing them around. init builds them in a fixed order and must
 * run before any of these fields, getLocale or getCurrWindowManager is used. The locale is cached
 * on demand and read under the class lock.
 */
package com.calvitor.fa.base;

import android.os.Handler;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.calvitor.fa.FAClientActivity;
import com.calvitor.fa.FAGame;
import com.calvitor.fa.FAGraphics;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.sound.SoundManager;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.camera.VirtualCamera;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.message.MessageManager;
import com.calvitor.fa.scene.SceneManager;
import com.calvitor.fa.scene.SceneViewManager;
import com.calvitor.fa.scene.WaitingWindowController;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.SimpleRenderer;
import com.calvitor.fa.texture.TextureManager;
import com.calvitor.fa.touch.ViewController;
import com.calvitor.fa.ui.WindowManager;

import java.util.Locale;

/**
 * Just like 'space management', this class is designed for making resources,
 * like class instances shared between classes.
 */
public class HUB {

	public static FAClientActivity activity;

	public static BaseGame game;

	public static FAGraphics graphics;
	
	public static TextureManager textureManager;

	public static MessageManager messageManager;

	public static FileManager fileManager;

	public static SceneManager sceneManager;

	public static SimpleRenderer renderer;

	public static Handler mainThreadHandler;

	public static Handler _handler;

	public static WindowFactory windowFactory;

	public static SceneViewManager sceneViewManager;

	public static SoundManager soundManager;

	public static WaitingWindowController waitingWindowController;

	public static TweenManager tweenManager;

	public static int apkVersion;
	
	public static final String INTERNAL_BUILD_VERSION = "2012-12-05 2146";

	/**
	 * Re-running init replaces every shared instance. The previous tween manager is first cleared
	 * of its tweens so animations from the old instance stop.
	 */
	public synchronized static void init(FAClientActivity _activity) {

		activity = _activity;

		fileManager = new FileManager();
		// The asset manager is set here, first, so later steps that load assets through
		// FileManager can find it.
		fileManager.setAssetManager(_activity.getAssets());

		messageManager = MessageManager.getInstance();

		// A no-argument Handler binds to the looper of the thread that calls init, so calls posted
		// through mainThreadHandler run on that thread.
		mainThreadHandler = new Handler();

		windowFactory = WindowFactory.getInstance();

		game = new FAGame();

		graphics = new FAGraphics(_activity);

		sceneManager = SceneManager.getInstance();

		sceneViewManager = SceneViewManager.getInstance();

		waitingWindowController = WaitingWindowController.getInstance();

		textureManager = TextureManager.getInstance();

		renderer = new SimpleRenderer();

		if (tweenManager != null)
			tweenManager.killAll();

		tweenManager = new TweenManager();
		// Registering accessors lets the tween engine animate VirtualCamera and SceneNode objects.
		// Tweens on these types depend on this step.
		Tween.registerAccessor(VirtualCamera.class,
				new ViewController.CameraAccessor());

		Tween.registerAccessor(SceneNode.class,
				new SceneNode.SceneNodeAccessor());

		soundManager = new SoundManager(_activity, Sounds.ALL_SOUNDS);

		// Preferences are loaded before the dummy write below, so that write does not replace
		// loaded values.
		SettingPreferences.loadPreferences(_activity);

		ensureAppDataDirExist();

		updateLocale();

	}

	/**
	 * Saves a placeholder preference, with DUMMY as key and value. The method name gives this
	 * write as the way the app data directory is made to exist.
	 */
	private static void ensureAppDataDirExist() {
		SettingPreferences.savePreference(DUMMY, DUMMY, true);
	}

	/**
	 * Obtain the WindowManager of the current scene's view.
	 * 
	 * @return
	 */
	public static WindowManager getCurrWindowManager() {
		// No null checks: a current scene with a view must exist, or this throws
		// NullPointerException.
		return sceneManager.getCurrentScene().getSceneView()
				.getWindowManager();
	}

	private static Locale locale;

	/**
	 * Needs activity set by init. It must be called again after a configuration change, or
	 * getLocale keeps returning the old locale.
	 */
	public synchronized static void updateLocale() {
		locale = activity.getResources().getConfiguration().locale;
	}

	public synchronized static Locale getLocale() {
		return locale;
	}

	private static final String DUMMY = "dummy";
}
