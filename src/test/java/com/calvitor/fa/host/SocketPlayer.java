package com.calvitor.fa.host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Another player's socket to the game-server stand-in, as another device's RequestResponseManager
 * uses it: each frame is int code, int length, data; the ping 10000 first. Frames
 * come in on a thread of their own and are awaited while the device runs its frames.
 */
final class SocketPlayer {
	final long id;
	private final Socket socket;
	private final DataOutputStream out;
	private final BlockingQueue<Object[]> frames = new LinkedBlockingQueue<Object[]>();

	SocketPlayer(JobHarness h, long id) throws IOException {
		this.id = id;
		socket = new Socket("127.0.0.1", h.server.socketPort());
		out = new DataOutputStream(socket.getOutputStream());
		Thread reader = new Thread(() -> {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int code = in.readInt();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					frames.add(new Object[] { code, data });
				}
			} catch (IOException e) {
				// closed
			}
		});
		reader.setDaemon(true);
		reader.start();
		send(10000, id);
		await(h, 10001);
	}

	/** A request: its fields in order, a Long as long, an Integer as int, a String as str. */
	void send(int code, Object... fields) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		for (Object f : fields) {
			if (f instanceof Long) {
				d.writeLong((Long) f);
			} else if (f instanceof Integer) {
				d.writeInt((Integer) f);
			} else {
				d.write(((String) f).getBytes(StandardCharsets.UTF_8));
				d.write(0);
			}
		}
		out.writeInt(code);
		out.writeInt(b.size());
		b.writeTo(out);
		out.flush();
	}

	/** The data of the next frame with this code (frames with other codes are passed over). */
	DataInputStream await(JobHarness h, int code) {
		DataInputStream[] found = { null };
		h.waitFor("frame " + code + " to player " + id, () -> {
			for (Object[] f; found[0] == null && (f = frames.poll()) != null;) {
				found[0] = (Integer) f[0] == code ? new DataInputStream(new ByteArrayInputStream((byte[]) f[1])) : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	void close() throws IOException {
		socket.close();
	}
}
