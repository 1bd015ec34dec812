// Stand-in for the Facebook SDK's sign-in (session open and close), which can't be had here. Login
// answers that no session opened, unless a test has given an account with setAccount or the
// setting fa.facebook.id (a system property) names one.
package com.facebook;

import android.app.Activity;
import android.content.Context;

public class FacebookSignIn {
	/** Told the result of a login: the user's id and access token, both null when no session opened. */
	public interface Callback {
		void onSession(String id, String token);
	}

	private static String id;
	private static String token;

	/** A test's own call: later logins open a session for this id and token (null for none). */
	public static void setAccount(String id, String token) {
		FacebookSignIn.id = id;
		FacebookSignIn.token = token;
	}

	/** Answers at once, on the caller's thread; the setting's token is made from its id. */
	public static void login(Activity activity, Callback callback) {
		String setting = System.getProperty("fa.facebook.id");
		if (id == null && setting != null) {
			callback.onSession(setting, "token-" + setting);
		} else {
			callback.onSession(id, id == null ? null : token);
		}
	}

	/** Closes the open session; there is nothing kept to close here. */
	public static void logout(Context context) {
	}
}
