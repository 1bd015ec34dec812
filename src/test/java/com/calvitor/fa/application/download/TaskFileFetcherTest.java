/*
 * Serves a fixed random 100003-byte payload from a loopback HTTP server that answers Range
 * requests with 206 slices and records each Range header, and has a TaskFileFetcher download it
 * into a temporary directory. The test polls checkFileBlocks until the blocks are done. It then
 * checks the five requested ranges, the bytes on disk, and validateFile against the payload's MD5
 * and against a wrong digest.
 */
package com.calvitor.fa.application.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.message.MessageManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A file fetched in five HTTP ranges from a loopback server, reassembled and checked by MD5. */
@RunWith(RobolectricTestRunner.class)
public class TaskFileFetcherTest {
	private final byte[] data = new byte[100003];
	/**
	 * Handler threads add to it while the test thread reads it, hence a copy-on-write list.
	 */
	private final List<String> ranges = new CopyOnWriteArrayList<String>();
	private HttpServer server;

	@Before
	public void setUp() throws IOException {
		new Random(7).nextBytes(data);
		HUB.messageManager = MessageManager.getInstance();
		final File dir = Files.createTempDirectory("download").toFile();
		// Every file type resolves to the same directory made for this run.
		HUB.fileManager = new FileManager() {
			@Override
			public File getDirectory(FileType type) {
				return dir;
			}
		};
		// Port 0 lets the system choose a free port, which the test reads back from getAddress.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String range = exchange.getRequestHeaders().getFirst("Range");
				if (range == null) {
					exchange.sendResponseHeaders(200, data.length);
					exchange.getResponseBody().write(data);
				} else {
					ranges.add(range);
					// For "bytes=20000-39999" the bounds are 20000 and 39999; the end is
					// inclusive, so end becomes 40000 and 20000 bytes go out.
					String[] bounds = range.substring("bytes=".length()).split("-");
					int start = Integer.parseInt(bounds[0]);
					int end = Integer.parseInt(bounds[1]) + 1;
					exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + (end - 1) + "/" + data.length);
					exchange.sendResponseHeaders(206, end - start);
					exchange.getResponseBody().write(data, start, end - start);
				}
				exchange.close();
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void fiveRangesReassembledAndCheckedByMd5() throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/pack.bin";
		FileHandle file = HUB.fileManager.FileHandle("cache/pack.bin", FileManager.FileType.External);
		// Signum 1 keeps the digest positive and %032x restores leading zeros, giving 32 hex
		// digits.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		DownloadTask task = new DownloadTask(url, file, "pack.bin", md5);
		TaskFileFetcher fetcher = new TaskFileFetcher(task);

		fetcher.start();
		// A ten-second limit makes a stalled download fail the assertions instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (!fetcher.checkFileBlocks() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}

		// Requests may arrive in any order, so they are sorted; 100003 bytes in five parts gives
		// 20000 each, with the 3 left over going to the last range.
		assertEquals(Arrays.asList("bytes=0-19999", "bytes=20000-39999", "bytes=40000-59999", "bytes=60000-79999",
				"bytes=80000-100002"), ranges.stream().sorted().toList());
		assertArrayEquals(data, Files.readAllBytes(file.getFile().toPath()));
		assertTrue(fetcher.validateFile());
		assertFalse(new TaskFileFetcher(new DownloadTask(url, file, "pack.bin", "00000000000000000000000000000000")).validateFile());
	}
}
