package com.calvitor.fa.application.download;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

	/** Closes c if it isn't null; a failure to close is ignored. */
	public static void closeQuiet(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do with a stream that won't close
			}
		}
	}
}
