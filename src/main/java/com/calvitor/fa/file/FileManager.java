package com.calvitor.fa.file;

import android.content.res.AssetManager;

import com.calvitor.fa.base.HUB;

import java.io.File;

/**
 * Makes file handles. HUB holds the one instance, which getInstance also returns.
 */
public class FileManager {

	/** Internal: the app's assets; External: its directory on external storage; Local: its private files directory. */
	public enum FileType {
		Internal, External, Local
	}

	private static FileManager instance;

	private AssetManager assetManager;

	public FileManager() {
		instance = this;
	}

	public static FileManager getInstance() {
		return instance;
	}

	public AssetManager getAssetManager() {
		return assetManager;
	}

	public void setAssetManager(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	/** An asset. */
	public FileHandle FileHandle(String path) {
		return FileHandle(path, FileType.Internal);
	}

	public FileHandle FileHandle(String path, FileType type) {
		if (type == FileType.Internal) {
			return new AssetFileHandle(path, type);
		}
		return new FileHandle(path, type);
	}

	/** The directory the paths of a file type start from; created when missing. */
	public File getDirectory(FileType type) {
		File dir = type == FileType.External ? HUB.activity.getExternalFilesDir(null) : HUB.activity.getFilesDir();
		dir.mkdirs();
		return dir;
	}
}
