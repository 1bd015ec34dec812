package com.calvitor.fa.file;

import com.calvitor.fa.base.HUB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;

/**
 * A path of a given file type. This class handles the types stored as files (External, Local),
 * relative to their directory; AssetFileHandle handles the assets.
 */
public class FileHandle {

	protected File relativeFile;
	protected FileManager.FileType type;

	public FileHandle(String absolutePathString, FileManager.FileType type) {
		this(new File(absolutePathString), type);
	}

	public FileHandle(File file, FileManager.FileType type) {
		this.relativeFile = file;
		this.type = type;
	}

	/** The path relative to the type's directory, with '/' separators. */
	public String getPath() {
		return relativeFile.getPath().replace('\\', '/');
	}

	public FileManager.FileType getType() {
		return type;
	}

	/** The file itself, in the type's directory. */
	public File getFile() {
		return new File(HUB.fileManager.getDirectory(type), getPath());
	}

	public FileHandle child(String path) {
		return new FileHandle(new File(relativeFile, path.replace('\\', '/')), type);
	}

	public FileHandle parent() {
		File parent = relativeFile.getParentFile();
		return new FileHandle(parent == null ? new File("") : parent, type);
	}

	public boolean exist() {
		return getFile().exists();
	}

	public long length() {
		return getFile().length();
	}

	public boolean isDirectory() {
		return getFile().isDirectory();
	}

	public InputStream read() {
		try {
			return new FileInputStream(getFile());
		} catch (FileNotFoundException e) {
			throw new RuntimeException("Cann't read file: " + getPath() + "(" + type + ")", e);
		}
	}

	/** The whole file as UTF-8 text. */
	public String readString() {
		InputStream in = read();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException("Cann't read file: " + getPath() + "(" + type + ")", e);
		}
	}

	/** The children whose names end with suffix. */
	public FileHandle[] list(final String suffix) {
		File[] files = getFile().listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.getName().endsWith(suffix);
			}
		});
		return handles(files);
	}

	public FileHandle[] list() {
		return handles(getFile().listFiles());
	}

	private FileHandle[] handles(File[] files) {
		if (files == null) {
			return new FileHandle[0];
		}
		FileHandle[] result = new FileHandle[files.length];
		for (int i = 0; i < files.length; i++) {
			result[i] = child(files[i].getName());
		}
		return result;
	}

	/** The part of a file name after its last '.', or "" without one. */
	public static String getExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	@Override
	public String toString() {
		return getPath() + " (" + type + ")";
	}
}
