/*
 * Gives a FileHandle view of the Android application assets, resolving paths through the
 * AssetManager shared via HUB. Child and parent handles are built from the relative File path.
 * Reads, sizes and listings query the asset manager each time. There is no backing File.
 */
package com.calvitor.fa.file;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.calvitor.fa.base.HUB;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AssetFileHandle extends FileHandle {

	public AssetFileHandle(String absolutePathString, FileManager.FileType type) {
		super(absolutePathString, type);
	}

	public AssetFileHandle(File file, FileManager.FileType type) {
		super(file, type);
	}

	@Override
	public FileHandle child(String path) {
		// Backslashes become forward slashes, because asset paths use '/' separators.
		String relativePaht = path.replace('\\', '/');
		// At the asset root the child is built alone. Resolving it against an empty parent File
		// would give it a leading "/", and that path does not name an asset.
		if (this.getPath().length() == 0)
			return new AssetFileHandle(new File(relativePaht), type);
		else
			return new AssetFileHandle(new File(relativeFile, relativePaht),
					type);
	}

	@Override
	public FileHandle parent() {
		File parent = relativeFile.getParentFile();
		if (parent == null)
			parent = new File("");
		
		return new AssetFileHandle(parent, type);
	}

	@Override
	public boolean exist() {
		return true;
	}

	@Override
	public long length() {
		// Any failure, including one from opening the descriptor, gives a length of 0 instead of
		// an exception.
		long len = 0;
		try {
			AssetFileDescriptor fd = getAsset().openFd(getPath());
			len = fd.getLength();
			fd.close();
		} catch (Exception e) {
		}
		return len;
	}

	@Override
	public InputStream read() {
		try {
			return getAsset().open(getPath());
		} catch (IOException e) {
			// The IOException is replaced by an unchecked exception that names the path and type.
			throw new RuntimeException("Cann't read file: " + getPath() + "("
					+ type + ")");
		}
	}

	@Override
	public FileHandle[] list(String suffix) {
		try {
			// Only the children whose names end with suffix are returned. Children resolve against
			// relativeFile.
			String[] srcArray = getAsset().list(getPath());
			ArrayList<FileHandle> dstList = new ArrayList<FileHandle>();
			for (int i = 0, n = srcArray.length; i < n; i++) {
				if (srcArray[i].endsWith(suffix))
					dstList.add(new AssetFileHandle(new File(relativeFile,
							srcArray[i]), type));
			}
			return dstList.toArray(new FileHandle[dstList.size()]);
		} catch (Exception ex) {
			throw new RuntimeException("Error listing children: " + getPath()
					+ " (" + type + ")", ex);
		}
	}

	@Override
	public FileHandle[] list() {
		try {
			// Children are joined to getPath(), so their paths are relative to the asset root.
			String[] srcArray = getAsset().list(getPath());
			FileHandle[] dstArray = new FileHandle[srcArray.length];
			for (int i = 0, n = dstArray.length; i < n; i++) {
				dstArray[i] = new AssetFileHandle(new File(getPath(),
						srcArray[i]), type);
			}
			return dstArray;
		} catch (Exception ex) {
			throw new RuntimeException("Error listing children: " + getPath()
					+ " (" + type + ")", ex);
		}
	}

	private AssetManager getAsset() {
		return HUB.fileManager.getAssetManager();
	}

	/** Assets are not backed by a File. */
	@Override
	public File getFile() {
		return null;
	}

	@Override
	public boolean isDirectory() {
		// Asset listings have no directory flag, so a non-empty listing is taken as a directory.
		// An empty directory, a plain file or an IOException all give false.
		boolean is = false;
		try {
			String[] res = getAsset().list(getPath());
			if (res.length > 0)
				is = true;
		} catch (IOException e) {
		}
		return is;
	}
}
