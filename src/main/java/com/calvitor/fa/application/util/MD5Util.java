/*
 * Computes a file's MD5 digest by reading it in 8 KB chunks, then writes the digest out as hex.
 */
package com.calvitor.fa.application.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/** The file's MD5 as 32 lowercase hex digits. */
	public static String getMD5Checksum(File file) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				digest.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest()) {
			// & 0xff gives 0 to 255, and %02x pads each byte to two digits, so 10 becomes "0a".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
