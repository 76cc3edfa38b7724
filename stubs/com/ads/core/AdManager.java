/*
 * Stand-in for the outside ad service (stubs/): the calls the game makes. It shows no ad; each
 * show call is recorded in shown and logged.
 */
package com.ads.core;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdManager {
	/** The names of the show calls made, oldest first. */
	public static final List<String> shown = Collections.synchronizedList(new ArrayList<String>());

	private AdManager() {
	}

	// No ad is ever fetched, so there is nothing to set up.
	public static void init(Activity activity) {
	}

	public static void setAppId(String id) {
	}

	public static void setListener(AdListener listener) {
	}

	public static void showResultAd() {
		show("showResultAd");
	}

	public static void showRetryAd() {
		show("showRetryAd");
	}

	public static void showGameOverAd() {
		show("showGameOverAd");
	}

	public static void showExitAd() {
		show("showExitAd");
	}

	private static void show(String name) {
		shown.add(name);
		Log.d("AdManager", name);
	}
}
