package com.heyzap.sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * STAND-IN for the Heyzap check-in service, which is not available here: shows the check-in
 * message as a Toast.
 */
public class HeyzapLib {
	public static void checkin(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
