package com.calvitor.fa.application.download;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.base.HUB;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one block's byte range [startPos, endPos) of the task's url with an HTTP Range request and
 * writes it at the same place in the task's file, which all blocks share. startPos moves on as bytes
 * are written, so a saved task resumes where it stopped. endPos Long.MAX_VALUE means up to the end.
 */
public class FileBlockFetcher extends Thread {

	private static final int BUFFER_SIZE = 8192;

	private FileBlock block;

	public FileBlockFetcher(FileBlock block) {
		this.block = block;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			if (block.startPos < block.endPos) {
				connection = (HttpURLConnection) new URL(block.task.getUrl()).openConnection();
				connection.setRequestProperty("User-Agent", "NetFox");
				connection.setRequestProperty("Range", "bytes=" + block.startPos + "-"
						+ (block.endPos == Long.MAX_VALUE ? "" : String.valueOf(block.endPos - 1)));
				in = connection.getInputStream();
				if (block.startPos > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("range not honoured: " + block);
				}
				out = new RandomAccessFile(block.task.getFilePath().getFile(), "rw");
				out.seek(block.startPos);
				byte[] buffer = new byte[BUFFER_SIZE];
				int n;
				while (block.startPos < block.endPos
						&& (n = in.read(buffer, 0, (int) Math.min(BUFFER_SIZE, block.endPos - block.startPos))) != -1) {
					out.write(buffer, 0, n);
					block.startPos += n;
				}
				if (block.endPos != Long.MAX_VALUE && block.startPos < block.endPos) {
					throw new IOException("range ended early: " + block);
				}
			}
			block.isOver = true;
		} catch (IOException e) {
			block.isStoped = true;
			RpcClient.getInstance().message.uploadClientException(e, block);
			HUB.messageManager.sendSimpleMessage(4, 16);
		} finally {
			IOUtil.closeQuiet(in);
			IOUtil.closeQuiet(out);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
