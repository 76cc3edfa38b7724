/*
 * Static helpers over the default shared preferences: an int read that defaults to 0, a boolean
 * read that defaults to true, and a boolean write.
 */
package com.zallalio.fruitgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceHelper {
	public static int readInt(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}

	public static void writeBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(key, value);
		// commit blocks until the write is stored, and its result is ignored here.
		editor.commit();
	}

	public static boolean readBoolean(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
	}
}
