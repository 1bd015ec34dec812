package com.calvitor.fa.host;

import com.calvitor.fa.application.user.UserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * The player's account on the game-server stand-in, changed on the server's own thread, for what a
 * job test can't reach by playing (a full package, a higher level, money spent elsewhere). The
 * client learns of it from the server's next reply, as it would.
 */
final class ServerAccount {
	private ServerAccount() {
	}

	/** Sets a number field of the account (coins, crystals, exp, mallTime). */
	static void set(JobHarness h, String name, long value) throws Exception {
		onServer(h, u -> {
			Field f = u.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(u, f.getType() == long.class ? (Object) value : (Object) (int) value);
		});
	}

	/** Adds goods as the server's own User.add does: kind 1 equipment, 2 weapon, 3 battle items. */
	static void add(JobHarness h, int kind, int id, int amount) throws Exception {
		onServer(h, u -> {
			Method add = u.getClass().getDeclaredMethod("add", int.class, int.class, int.class);
			add.setAccessible(true);
			add.invoke(u, kind, id, amount);
		});
	}

	interface Change {
		void apply(Object user) throws Exception;
	}

	static void onServer(JobHarness h, Change change) throws Exception {
		Object user = ((Map<?, ?>) JobHarness.field(h.server, "users")).get(UserInfo.getInstance().getUserId());
		((ExecutorService) JobHarness.field(h.server, "ex")).submit(() -> {
			change.apply(user);
			return null;
		}).get();
	}
}
