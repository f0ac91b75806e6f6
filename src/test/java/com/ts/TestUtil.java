package com.ts;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.GameServer;

/** Shared by the tests: the stand-in server, waiting on worker threads, finding views. */
public class TestUtil {
	static GameServer server;

	/** Starts the stand-in server once, on a free port, and points the clients at it. */
	public static GameServer server() throws Exception {
		if (server == null)
			server = GameServer.start(0);
		System.setProperty("tidda.host", "127.0.0.1:" + server.port());
		return server;
	}

	/** Runs the main looper, its clock too, until cond holds, while worker threads and timers go on. */
	public static void waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			if (cond.getAsBoolean())
				return;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached");
	}

	/** The views of type in the tree under root, in order. */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/** The first view of type under root whose text is text. */
	public static <T extends TextView> T withText(View root, Class<T> type, String text) {
		for (T v : views(root, type))
			if (v.getText().toString().equals(text))
				return v;
		throw new AssertionError("no view with text " + text);
	}
}
