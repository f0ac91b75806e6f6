package com.ts.ninewheel;

import static com.ts.TestUtil.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.ts.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the game as a user would here, slotmachine launched under Robolectric (the host)
 * against the stand-in server on 127.0.0.1. Prints what the first screen shows and writes
 * target/slotmachine.png. Run with: mvn -B test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in game server on 127.0.0.1:" + TestUtil.server().port());
		final slotmachine game = launch().get();
		waitFor(() -> game.starPlayer1.getText().length() > 0 && scoreMain.devKey.length() > 0);
		System.out.println("9 Wheel Slot - credits " + text(game.lblCredits) + ", bet " + text(game.lblBet)
				+ ", lines " + text(game.lblLines) + ", games " + text(game.lblGamesPlayed) + ", paid "
				+ text(game.lblWinnerPaid) + ", rank line: " + text(game.starPlayer) + text(game.starPlayer1)
				+ ", device key " + scoreMain.devKey);
		
		View root = game.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/slotmachine.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/slotmachine.png");
	}

	/**
	 * Launches slotmachine. The window is made visible before the first resume so that the host
	 * lays the screen out before the reels' first placement 200 ms later, as a device does.
	 */
	static ActivityController<slotmachine> launch() {
		return Robolectric.buildActivity(slotmachine.class).create().start().postCreate(null).visible().resume()
				.postResume();
	}

	static String text(TextView v) {
		return v.getText().toString().trim();
	}
}
