package com.calvitor.fa.application.util;

import android.content.SharedPreferences;

import com.calvitor.fa.base.HUB;

/**
 * Keeps a copy of the account (passport, password, account type) in a preferences file of its
 * own, apart from the settings file, and brings it back when the settings hold no account.
 */
public class AccountUtil
{
	private static final String ACCOUNT_FILE_NAME = "account";
	private static final String PASSPORT_KEY = "passport";
	private static final String PASSWORD_KEY = "password";
	private static final String ACCOUNT_TYPE_KEY = "accounttype";

	public static void saveAccount()
	{
		SharedPreferences.Editor editor = HUB.activity.getSharedPreferences(ACCOUNT_FILE_NAME, 0).edit();
		editor.putString(PASSPORT_KEY, SettingPreferences.getPassport());
		editor.putString(PASSWORD_KEY, SettingPreferences.getPassword());
		editor.putInt(ACCOUNT_TYPE_KEY, SettingPreferences.getAccountType());
		editor.commit();
	}

	/**
	 * Writes the saved account into SettingPreferences. Returns false, changing nothing, when no
	 * account was saved.
	 */
	public static boolean restoreAccount()
	{
		SharedPreferences account = HUB.activity.getSharedPreferences(ACCOUNT_FILE_NAME, 0);
		String passport = account.getString(PASSPORT_KEY, null);
		if (passport == null)
			return false;
		SettingPreferences.setPassport(passport);
		SettingPreferences.setPassword(account.getString(PASSWORD_KEY, null));
		SettingPreferences.setAccountType(account.getInt(ACCOUNT_TYPE_KEY, 0));
		return true;
	}
}
