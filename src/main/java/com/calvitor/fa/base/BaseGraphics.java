/*
 * Hosts the OpenGL surface and acts as its renderer, passing each GL callback on to abstract hooks
 * that subclasses fill in. Each frame advances the shared game clock, steps the model unless the
 * game is paused, updates textures and then calls render. Surface creation runs create only once
 * per process and loadGLResource on every later surface. Surface changes store the larger side as
 * width before calling onResize.
 */
package com.calvitor.fa.base;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.calvitor.fa.texture.TextureUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class BaseGraphics implements IGraphics, GLSurfaceView.Renderer {

	protected BaseActivity app;

	protected int width = 0, height = 0;

	protected GLSurfaceView view;
	
	/**
	 * Static, so a second BaseGraphics instance or a recreated surface never runs create again.
	 */
	private static boolean createCount = false;

	public BaseGraphics(Context context) {
		view = new GLSurfaceView(context);
		view.setRenderer(this);
		view.requestFocus();
		view.setFocusableInTouchMode(true);
	}

	public GLSurfaceView getView() {
		return view;
	}

	public void onDrawFrame(GL10 gl) {
		// Time is advanced even while paused; only the model update is skipped.
		HUB.game.updateTime();
		if (!HUB.game.isPaused())
			HUB.game.updateModel();

		// Texture work runs here on the GL thread, before render draws with those textures.
		HUB.textureManager.updateTextures(gl);
		
		render(gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		HUB.renderer.setDefaultParameter(gl);
		TextureUtil.setGL(gl);
		
		// Width always takes the larger side: a 480x800 surface is stored as width 800, height
		// 480.
		int w = Math.max(width, height);
		int h = Math.min(width, height);

		this.width = w;
		this.height = h;
		
		onResize();
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		HUB.renderer.setDefaultParameter(gl);
		TextureUtil.setGL(gl);
		
		if(!createCount) {
			create();
			createCount = true;
		}
		else
			loadGLResource();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void onResume() {// 你当前的activity被从后台重新带回到前台时被调用，如back键返回
		view.onResume();
	}

	public void onPause() {// 另一个新的activity被加载，系统将调用到这个函数
		view.onPause();
	}

	public abstract void render(GL10 gl);

	public abstract void create();
	
	public abstract void loadGLResource();

	public abstract void onResize();
	
}
