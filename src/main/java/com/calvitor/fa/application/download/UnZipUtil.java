/*
 * Reads the zip entry by entry and resolves each entry against the folder. It refuses any entry
 * whose canonical path falls outside the folder, then makes a directory or copies the file's bytes
 * through one 8 KB buffer. The first IOException ends the whole unpack, and entries already
 * written stay on disk.
 */
package com.calvitor.fa.application.download;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.base.HUB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipUtil {

	/**
	 * Unpacks the zip file into the folder, keeping the paths inside it. A failure is uploaded and
	 * sent as the download-failed message (4, 16).
	 */
	public static void unzip(String zipFile, String folder) {
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zipFile));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(folder, entry.getName());
				// Canonical paths resolve "..", so an entry named ../x lands above the root and is
				// rejected. The added separator stops a sibling such as folder2 from passing as a
				// prefix of folder.
				String root = new File(folder).getCanonicalPath();
				String path = file.getCanonicalPath();
				if (!path.equals(root) && !path.startsWith(root + File.separator)) {
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				DownloadManager.ensureFile(file);
				OutputStream out = new FileOutputStream(file);
				try {
					// read returns -1 at the end of the current entry, not of the archive, so this
					// loop copies exactly one entry.
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			RpcClient.getInstance().message.uploadClientException(e, zipFile);
			HUB.messageManager.sendSimpleMessage(4, 16);
		} finally {
			IOUtil.closeQuiet(in);
		}
	}
}
