package com.calvitor.fa.texture;

import java.util.ArrayList;

/**
 * Texture files that go to the GPU together, while at least one view that bound the group is in
 * the scene. Files the parser thread adds later follow the group's state.
 */
public class TextureGroup {

	private final ArrayList<TextureFile> files = new ArrayList<TextureFile>();
	private int loadCount;

	public TextureGroup(String name) {
	}

	public synchronized void addFile(TextureFile file) {
		files.add(file);
		if (loadCount > 0) {
			file.load();
		}
	}

	public synchronized void load() {
		if (loadCount++ == 0) {
			for (int i = 0; i < files.size(); i++) {
				files.get(i).load();
			}
		}
	}

	public synchronized void unload() {
		if (--loadCount == 0) {
			for (int i = 0; i < files.size(); i++) {
				files.get(i).unload();
			}
		}
	}
}
