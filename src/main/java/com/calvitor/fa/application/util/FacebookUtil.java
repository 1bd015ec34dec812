package com.calvitor.fa.application.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.facebook.FacebookSignIn;

/**
 * Facebook sign-in for binding and switching the account. The results go to the handler as
 * message 256 (signed in: send getId and getToken to the server) and 272 (signed out: sign in
 * again with another account).
 */
public class FacebookUtil
{
	private static String id;
	private static String token;

	/**
	 * Sends 256 only when a session opened.
	 */
	public static void facebookLogin(Activity activity, Context context, final Handler handler)
	{
		FacebookSignIn.login(activity, new FacebookSignIn.Callback() {
			@Override
			public void onSession(String sessionId, String sessionToken)
			{
				if (sessionId != null)
				{
					id = sessionId;
					token = sessionToken;
					handler.sendEmptyMessage(256);
				}
			}
		});
	}

	public static void facebookLogout(Context context, Handler handler)
	{
		clearFacebookSession(context);
		handler.sendEmptyMessage(272);
	}

	public static void clearFacebookSession(Context context)
	{
		FacebookSignIn.logout(context);
		id = null;
		token = null;
	}

	public static String getId()
	{
		return id;
	}

	public static String getToken()
	{
		return token;
	}
}
