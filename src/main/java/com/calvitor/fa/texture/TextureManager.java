package com.calvitor.fa.texture;

import com.calvitor.fa.application.util.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

/**
 * Knows every texture by name. The parser thread registers textures while the GL thread reads
 * them; GL uploads and deletions wait for updateTextures on the GL thread.
 */
public class TextureManager {

	private static final TextureManager instance = new TextureManager();

	public static TextureManager getInstance() {
		return instance;
	}

	private final ConcurrentHashMap<String, Texture> textures = new ConcurrentHashMap<String, Texture>();
	private final ArrayList<TextureFile> files = new ArrayList<TextureFile>();
	private final ConcurrentLinkedQueue<TextureFile> pending = new ConcurrentLinkedQueue<TextureFile>();

	private TextureManager() {
	}

	/** The name carries no extension; null when no texture has it. */
	public Texture getTextureByName(String name) {
		Texture t = textures.get(name);
		if (t == null) {
			LogUtil.d(this, "no texture: ", name);
		}
		return t;
	}

	public void registerTexture(Texture texture) {
		textures.put(texture.getName(), texture);
	}

	public void registerTextureFile(TextureFile file) {
		synchronized (files) {
			files.add(file);
		}
	}

	/** Parses an atlas (.json, .plist) or an image and keeps its file on the GPU for good. */
	public void parseTexture(String uri) {
		TextureParser.parse(uri, this).load();
	}

	/** Parses an atlas or an image into the group, which decides when it is on the GPU. */
	public void parseTexture(String uri, TextureGroup group) {
		group.addFile(TextureParser.parse(uri, this));
	}

	public void parseTextures(String[] uris) {
		for (int i = 0; i < uris.length; i++) {
			parseTexture(uris[i]);
		}
	}

	/** After the GL context was lost: uploads every loaded file again. */
	public void reloadTextures() {
		synchronized (files) {
			for (int i = 0; i < files.size(); i++) {
				files.get(i).invalidate();
			}
		}
	}

	/** GL thread, each frame: does the uploads and deletions asked for since the last frame. */
	public void updateTextures(GL10 gl) {
		TextureFile file;
		while ((file = pending.poll()) != null) {
			file.update();
		}
	}

	void requestUpdate(TextureFile file) {
		pending.add(file);
	}
}
