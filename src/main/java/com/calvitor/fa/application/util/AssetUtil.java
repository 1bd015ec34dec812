package com.calvitor.fa.application.util;

import android.os.Environment;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileManager;

/**
 * Where downloads go: the external storage when it is mounted, the app's private files otherwise.
 */
public class AssetUtil {

	private static FileManager.FileType downloadFileType = FileManager.FileType.Local;

	/** Chooses the download file type from the external storage state. */
	public static void setDefaultFileType() {
		downloadFileType = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? FileManager.FileType.External : FileManager.FileType.Local;
	}

	public static FileManager.FileType getDownloadFileType() {
		return downloadFileType;
	}

	/** The absolute directory of the download file type, ending with '/'. */
	public static String getDownloadTopPath() {
		return HUB.fileManager.getDirectory(downloadFileType).getAbsolutePath() + "/";
	}
}
