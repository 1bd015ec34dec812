package com.calvitor.fa.server;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.model.BattleModel.PlayerActionType;
import com.calvitor.fa.model.StepInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The stand-in's socket side: frames of int code, int length, data (big-endian),
 * the ping, rooms of three places, matching against stand-in opponents, invitations and chat;
 * battles are {@link Battle}. Reader threads hand each frame to the server's one thread.
 */
class Net {
	/** A frame being built. */
	static class Frame {
		final int code;
		final ByteArrayOutputStream b = new ByteArrayOutputStream();

		Frame(int code) {
			this.code = code;
		}

		Frame putInt(int v) {
			for (int k = 24; k >= 0; k -= 8) {
				b.write(v >>> k);
			}
			return this;
		}

		Frame putLong(long v) {
			return putInt((int) (v >>> 32)).putInt((int) v);
		}

		Frame putFloat(float v) {
			return putInt(Float.floatToIntBits(v));
		}

		Frame putBoolean(boolean v) {
			b.write(v ? 1 : 0);
			return this;
		}

		Frame putString(String v) {
			b.writeBytes(v.getBytes(StandardCharsets.UTF_8));
			b.write(0);
			return this;
		}

		Frame raw(byte[] v) {
			b.writeBytes(v);
			return this;
		}
	}

	class Conn {
		final Socket socket;
		final DataOutputStream out;
		long uid = -1;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			out = new DataOutputStream(socket.getOutputStream());
		}

		void send(Frame f) {
			byte[] data = f.b.toByteArray();
			try {
				out.writeInt(f.code);
				out.writeInt(data.length);
				out.write(data);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** A room of three places; slot i holds a user id (-1 empty), state 1 when ready. */
	static class Room {
		long id, master;
		int type, map;
		boolean playNow;
		final boolean[] open = { true, true, true };
		final long[] uid = { -1, -1, -1 };
		final int[] state = new int[3];
		ScheduledFuture<?> match;

		List<Long> members() {
			List<Long> list = new ArrayList<Long>();
			for (long u : uid) {
				if (u != -1) {
					list.add(u);
				}
			}
			return list;
		}

		int slot(long user) {
			for (int i = 0; i < 3; i++) {
				if (uid[i] == user) {
					return i;
				}
			}
			return -1;
		}
	}

	final GameServer s;
	final ServerSocket server;
	final Map<Long, Conn> online = new HashMap<Long, Conn>();
	final Map<Long, Room> rooms = new HashMap<Long, Room>(), inRoom = new HashMap<Long, Room>();
	final Map<Long, Battle> battles = new HashMap<Long, Battle>(), inBattle = new HashMap<Long, Battle>();
	long nextRoom = 1, nextBattle = 1;

	Net(GameServer s, int port) throws IOException {
		this.s = s;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "stand-in socket");
		t.setDaemon(true);
		t.start();
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Conn c : online.values()) {
			c.close();
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Conn c = new Conn(server.accept());
				Thread t = new Thread(() -> read(c), "stand-in connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void read(Conn c) {
		try {
			DataInputStream in = new DataInputStream(c.socket.getInputStream());
			while (true) {
				final int code = in.readInt();
				final byte[] data = new byte[in.readInt()];
				in.readFully(data);
				s.ex.execute(() -> {
					try {
						frame(c, code, new DataInputStream(new ByteArrayInputStream(data)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
			}
		} catch (IOException e) {
			s.ex.execute(() -> closed(c));
		}
	}

	void send(long uid, Frame f) {
		Conn c = online.get(uid);
		if (c != null) {
			c.send(f);
		}
	}

	static Frame error(int type, long tribe, int code) {
		return new Frame(990001).putInt(type).putLong(tribe).putInt(code);
	}

	static String str(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int ch = in.read(); ch > 0; ch = in.read()) {
			b.write(ch);
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	static StepInfo[] steps(DataInputStream in) throws IOException {
		StepInfo[] steps = new StepInfo[in.readInt()];
		for (int i = 0; i < steps.length; i++) {
			int id = in.readInt();
			steps[i] = new StepInfo(PlayerActionType.getPlayerActionTypeByValue(in.readInt()), in.readInt());
			steps[i].id = id;
		}
		return steps;
	}

	private void onlineChanged(long uid) {
		User u = s.users.get(uid);
		for (long f : u.friends) {
			s.users.get(f).flags |= RpcClient.NOTICE_EVENT_ONLINE_CHANGE;
		}
	}

	private void closed(Conn c) {
		if (c.uid != -1 && online.get(c.uid) == c) {
			online.remove(c.uid);
			onlineChanged(c.uid);
		}
	}

	private void frame(Conn c, int code, DataInputStream in) throws IOException {
		if (code == 10000) {
			long uid = in.readLong();
			if (s.users.containsKey(uid)) {
				c.uid = uid;
				Conn old = online.put(uid, c);
				if (old != null && old != c) {
					old.send(error(0, -1, 65537));
					old.close();
				} else if (old == null) {
					onlineChanged(uid);
				}
			}
			c.send(new Frame(10001).putInt(inBattle.containsKey(uid) ? 1 : 2));
			return;
		}
		if (code == 10260) {
			chat(in.readInt(), in.readLong(), in.readLong(), str(in));
			return;
		}
		if (code == 10320) {
			long room = in.readLong(), from = in.readLong();
			send(in.readLong(), new Frame(10321).putLong(room).putLong(from).putInt(s.socketPort()).putString(GameServer.HOST));
			return;
		}
		if (code == 10130 || code == 10150 || code == 10160 || code == 10170 || code == 10190 || code == 10200) {
			battle(code, in);
			return;
		}
		if (code == 10020) {
			int type = in.readInt(), tid = in.readInt();
			long uid = in.readLong();
			leave(uid);
			join(newRoom(type, tid), uid);
			return;
		}
		if (code == 10230 || code == 10240) {
			long rid = in.readLong();
			int slot = in.readInt();
			roomRequest(code, in.readLong(), rid, slot, -1);
			return;
		}
		long uid = in.readLong();
		if (code == 10030) {
			enter(uid, in.readInt(), in.readLong(), in.readInt());
		} else if (code == 10210) {
			leave(uid);
			Room r = newRoom(2, -1);
			r.playNow = true;
			join(r, uid);
			boolean guide = in.readBoolean();
			r.match = later(1000, () -> match(r, guide));
		} else if (code == 10300) {
			pve(s.users.get(uid), in.readInt());
		} else if (code == 10330) {
			worldBoss(s.users.get(uid));
		} else if (code == 10080) {
			long target = in.readLong();
			roomRequest(code, uid, in.readLong(), -1, target);
		} else {
			roomRequest(code, uid, in.readLong(), -1, -1);
		}
	}

	ScheduledFuture<?> later(long ms, Runnable r) {
		return s.ex.schedule(() -> {
			try {
				r.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, ms, TimeUnit.MILLISECONDS);
	}

	// ---- rooms ----

	private Room newRoom(int type, int tid) {
		Room r = new Room();
		r.id = nextRoom++;
		r.type = type;
		r.map = tid;
		if (type != 4) {
			for (JSONObject m : s.rows("cfg_map_info")) {
				r.map = m.optInt("type") == 1 ? m.optInt("mapId") : r.map;
			}
		}
		rooms.put(r.id, r);
		return r;
	}

	private void join(Room r, long uid) {
		int i = 0;
		while (r.uid[i] != -1 || !r.open[i]) {
			i++;
		}
		r.uid[i] = uid;
		r.state[i] = 0;
		if (r.members().size() == 1) {
			r.master = uid;
		}
		inRoom.put(uid, r);
		send(uid, new Frame(10031).putLong(r.id));
		info(r);
	}

	private boolean hasPlace(Room r) {
		for (int i = 0; i < 3; i++) {
			if (r.open[i] && r.uid[i] == -1) {
				return true;
			}
		}
		return false;
	}

	private void enter(long uid, int type, long roomId, int tid) {
		Room r = rooms.get(roomId);
		if (roomId != -1 && (r == null || !hasPlace(r))) {
			send(uid, error(1, roomId, r == null ? 131074 : 131073));
			return;
		}
		leave(uid);
		for (Room x : rooms.values()) {
			if (r == null && !x.playNow && x.match == null && x.type == type && (type != 4 || x.map == tid) && hasPlace(x)) {
				r = x;
			}
		}
		join(r != null ? r : newRoom(type, tid), uid);
	}

	void info(Room r) {
		Frame f = new Frame(10071).putLong(r.id).putInt(r.type).putInt(r.map).putLong(r.master).putInt(3);
		for (int i = 0; i < 3; i++) {
			f.putBoolean(r.open[i]).putLong(r.uid[i]).putInt(0).putInt(r.state[i]);
		}
		for (long m : r.members()) {
			send(m, f);
		}
	}

	/** Takes the user out of the room they are in (the next member becomes the master). */
	void leave(long uid) {
		Room r = inRoom.remove(uid);
		if (r == null) {
			return;
		}
		int i = r.slot(uid);
		r.uid[i] = -1;
		r.state[i] = 0;
		List<Long> left = r.members();
		if (left.isEmpty()) {
			rooms.remove(r.id);
			if (r.match != null) {
				r.match.cancel(false);
			}
			return;
		}
		if (r.master == uid) {
			r.master = left.get(0);
		}
		info(r);
	}

	private void roomRequest(int code, long uid, long roomId, int slot, long target) {
		Room r = rooms.get(roomId);
		int i = r == null ? -1 : r.slot(uid);
		if (i < 0) {
			send(uid, error(1, roomId, 131074));
			return;
		}
		boolean master = r.master == uid;
		if (code == 10040 || code == 10050) {
			r.state[i] = code == 10040 ? 1 : 0;
			send(uid, new Frame(code + 1).putLong(r.id));
		} else if (code == 10060) {
			leave(uid);
			send(uid, new Frame(10061).putLong(r.id));
			return;
		} else if (!master) {
			send(uid, error(1, r.id, 131075));
			return;
		} else if (code == 10080) {
			for (long m : r.members()) {
				send(m, new Frame(10081).putLong(r.id).putLong(target));
			}
			leave(target);
			return;
		} else if (code == 10090) {
			for (long m : r.members()) {
				send(m, new Frame(10091).putLong(r.id));
			}
			r.match = later(1500, () -> match(r, false));
			return;
		} else if (code == 10100) {
			if (r.match != null) {
				r.match.cancel(false);
				r.match = null;
			}
			for (int k = 0; k < 3; k++) {
				r.state[k] = r.uid[k] == r.master ? r.state[k] : 0;
			}
			for (long m : r.members()) {
				send(m, new Frame(10101).putLong(r.id));
			}
		} else if (slot >= 0 && slot < 3 && r.uid[slot] == -1) {
			r.open[slot] = code == 10230;
			send(uid, new Frame(code + 1).putLong(r.id));
		} else {
			send(uid, error(1, r.id, 131073));
			return;
		}
		info(r);
	}

	private void chat(int type, long from, long target, String text) {
		Frame f = new Frame(10261).putInt(type).putLong(from).putLong(target).putLong(System.currentTimeMillis()).putString(text);
		List<Long> to = new ArrayList<Long>();
		Battle b = inBattle.get(from);
		Room r = inRoom.get(from);
		if (target != -1) {
			to.add(target);
			to.add(from);
		} else if (b != null) {
			to.addAll(b.humans);
		} else if (r != null) {
			to.addAll(r.members());
		} else {
			to.add(from);
		}
		for (long u : to) {
			send(u, f);
		}
	}

	// ---- battles ----

	/** A room's members against stand-in opponents (PVP) or the stage's monsters (a PVE room). */
	private void match(Room r, boolean guide) {
		r.match = null;
		List<User> members = new ArrayList<User>();
		for (long m : r.members()) {
			members.add(s.users.get(m));
		}
		if (members.isEmpty()) {
			return;
		}
		// guide is false for a PVE room: those are matched only through 10090
		Battle b = new Battle(this, r.type == 4 ? Battle.PVE : Battle.PVP, r.map, members, r);
		b.guide = guide;
		start(b);
	}

	private void pve(User u, int stage) {
		Integer st = u.pve.get(stage);
		Long cd = u.pveCd.get(stage);
		if (st == null || st == 0 || u.level() < s.val("cfg_mob_npc_level", stage, "needLevel")
				|| cd != null && cd > System.currentTimeMillis()) {
			send(u.id, error(0, -1, 131074));
			return;
		}
		leave(u.id);
		start(new Battle(this, Battle.PVE, stage, List.of(u), null));
	}

	private void worldBoss(User u) {
		WorldBoss boss = s.rpc.boss;
		if (boss.refusal() != 0 || boss.levelId(u) == 0 || u.bossCd > System.currentTimeMillis()) {
			send(u.id, error(0, -1, 262145));
			return;
		}
		leave(u.id);
		start(new Battle(this, Battle.BOSS, boss.levelId(u), List.of(u), null));
	}

	private void start(Battle b) {
		battles.put(b.id, b);
		for (long h : b.humans) {
			Battle old = inBattle.put(h, b);
			if (old != null) {
				old.quit(h);
			}
		}
		b.start();
	}

	private void battle(int code, DataInputStream in) throws IOException {
		long first = in.readLong();
		if (code == 10130 || code == 10190 || code == 10200) {
			long battleId = in.readLong();
			Battle b = battles.get(battleId);
			if (b == null || !b.humans.contains(first)) {
				send(first, error(2, battleId, 262145));
			} else if (code == 10130) {
				b.ready(first);
			} else if (code == 10190) {
				b.resume(first);
			} else {
				b.quit(first);
			}
			return;
		}
		Battle b = battles.get(first);
		if (b == null) {
			return;
		}
		int round = in.readInt();
		long player = in.readLong();
		if (code == 10150) {
			b.move(round, player, steps(in));
		} else if (code == 10160) {
			b.shoot(round, player, in.readFloat(), in.readFloat());
		} else if (code == 10170) {
			b.pass(round, player);
		}
	}
}
