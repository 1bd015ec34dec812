package com.calvitor.fa.scene;

import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.WindowManager;

/**
 * One screen of the game: its view (made on first use), the window its view starts with, and the
 * messages it handles while current. SceneManager calls onSceneLoaded once the view is switched in
 * and onSceneUnloaded once it is switched out.
 */
public abstract class Scene {
	private SceneView sceneView;

	protected abstract SceneView initSceneView();

	public SceneView getSceneView() {
		if (sceneView == null) {
			sceneView = initSceneView();
		}
		return sceneView;
	}

	public WindowManager getWindowManager() {
		return getSceneView().getWindowManager();
	}

	/** The window at the bottom of the view's window stack. */
	public abstract Window getDefaultWindow();

	public abstract boolean handleMessage(GameMessage message);

	/** Once a frame while the scene is current (its nodes step with the scene graph). */
	public void updateModel(long dt) {
	}

	protected void onSceneLoaded() {
	}

	protected void onSceneUnloaded() {
	}

	/** A back key that no window used. */
	public void dealUnprocessedBackKey() {
	}
}
