package com.ts.social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Invites the player to rate the app on the store. A player who rated or declined is not asked
 * again; "Later" leaves the invitation for the next call.
 */
public class AppRater {
	public static String APP_TITLE = "";
	public static String APP_PNAME = "";

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false))
			return;
		new AlertDialog.Builder(context)
			.setTitle("Rate " + APP_TITLE)
			.setMessage("If you enjoy playing " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!")
			.setPositiveButton("Rate " + APP_TITLE, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					prefs.edit().putBoolean("dontshowagain", true).commit();
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
					} catch (Exception e) {
					}
				}
			})
			.setNeutralButton("Later", null)
			.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					prefs.edit().putBoolean("dontshowagain", true).commit();
				}
			})
			.show();
	}
}
