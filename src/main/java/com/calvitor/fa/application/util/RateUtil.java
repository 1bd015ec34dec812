package com.calvitor.fa.application.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of an app, for rating it or updating to a new version.
 */
public class RateUtil
{
	public static void Rate(Context context, String packageName)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		context.startActivity(intent);
	}
}
