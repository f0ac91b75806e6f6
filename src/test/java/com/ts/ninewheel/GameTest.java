package com.ts.ninewheel;

import static com.ts.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ts.TestUtil;
import com.ts.social.MessageActivity;
import com.ts.utility.TiddaScore;
import com.ts.utility.usageDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Random;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	GameServer server;
	ActivityController<slotmachine> controller;
	slotmachine game;

	@Before
	public void start() throws Exception {
		server = TestUtil.server();
		// These static fields are cleared before each launch so every test starts with no device
		// key, no score client, no pending key request and game mode 0, whatever an earlier test
		// left.
		scoreMain.devKey = "";
		scoreMain.oScore = null;
		scoreMain.bKeyRequest = false;
		challengeMain.gameMode = 0;
		launch();
	}

	void launch() {
		controller = GameStart.launch();
		game = controller.get();
	}

	void restart() {
		// The full pause, stop and destroy sequence runs before the new launch, so whatever the
		// activity stores on the way down is there for the next instance to load.
		controller.pause().stop().destroy();
		launch();
	}

	static String text(Button label) {
		return label.getText().toString();
	}

	// Every reel stops at row symbol+1, which shows slotImages[symbol]
	void stopAllAt(final int symbol) {
		// Returning the same value for any bound makes every reel draw the same stop, so the
		// payout can be worked out in advance.
		game.rd = new Random() {
			public int nextInt(int bound) {
				return symbol;
			}
		};
	}

	void spin() {
		game.btSpin.performClick();
		waitFor(() -> game.btSpin.isEnabled());
	}

	@Test
	public void firstStartShowsFreshGameWithAdsPlaced() {
		assertEquals("500 ", text(game.lblCredits));
		assertEquals("0 ", text(game.lblGamesPlayed));
		assertEquals("1 ", text(game.lblBet));
		assertEquals("1 ", text(game.lblLines));
		assertEquals(1, ((ViewGroup) game.findViewById(R.id.adFrameLayout)).getChildCount());
	}

	@Test
	public void spinCostsBetTimesLinesAndPaysEveryActiveLine() {
		// Selecting all eight lines and then pressing bet once gives the label 16, eight lines at
		// bet 2.
		game.butSingleLine.performClick();
		Dialog lines = ShadowDialog.getLatestDialog();
		lines.findViewById(R.id.butselectall).performClick();
		lines.findViewById(R.id.butOk).performClick();
		game.butBet.performClick();
		assertEquals("16 ", text(game.lblBet));

		stopAllAt(6);
		spin();
		// each of the nine reels shows, in its window, the diamond that was paid
		for (slotwheel wheel : new slotwheel[] {game.wheel11, game.wheel12, game.wheel13, game.wheel21,
				game.wheel22, game.wheel23, game.wheel31, game.wheel32, game.wheel33}) {
			assertEquals(slotmachine.shape.diamond, game.slotImages.get(wheel.imageListIndex).enmImage);
			// Child 7 is the row for symbol 6, by the rule above: row symbol+1.
			ImageView shown = (ImageView) wheel.lyout.getChildAt(7);
			// the host draws no frames: the stopping smooth scroll is run here as each frame would
			waitFor(() -> {
				wheel.scr1.computeScroll();
				return wheel.scr1.getScrollY() == shown.getTop();
			});
			assertEquals(R.drawable.diamond, shadowOf(shown.getDrawable()).getCreatedFromResId());
		}
		// Payout traced: 500 credits, minus the 16 staked, plus 19200 paid, leaves 19684.
		assertEquals("19200 ", text(game.lblWinnerPaid));
		assertEquals("19684 ", text(game.lblCredits));
		assertEquals("1 ", text(game.lblGamesPlayed));
		// Waiting for the first line's marker, then for bSpinning to clear, keeps the test from
		// ending while the win display is still running on the looper.
		waitFor(() -> game.betLines.get(0).lineImage.getVisibility() == View.VISIBLE);
		waitFor(() -> !game.bSpinning);
	}

	@Test
	public void threeDoubleBarsGiveFreeSpinsThatCostNothing() {
		stopAllAt(5);
		spin();
		// Only the 1 credit stake is taken and nothing is paid, and the star label shows 2, while
		// the bet button is locked.
		assertEquals("499 ", text(game.lblCredits));
		assertEquals("0 ", text(game.lblWinnerPaid));
		assertEquals("2", game.starPlayer.getText().toString());
		assertFalse(game.butBet.isEnabled());
		waitFor(() -> !game.bSpinning);

		stopAllAt(0);
		spin();
		// The free spin costs nothing: 499 plus the 20 paid gives 519, and the star label drops to
		// 1.
		assertEquals("519 ", text(game.lblCredits));
		assertEquals("1", game.starPlayer.getText().toString());
	}

	@Test
	public void shakeSpins() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer must be registered before restart, so the new activity finds it when
		// it sets up its listener.
		shadowOf(sensors).addSensor(accelerometer);
		restart();
		// A reading this strong counts as a shake; the spin starts at once, before the looper
		// runs.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 20, 25}).build());
		assertTrue(game.bSpinning);
		assertEquals("1 ", text(game.lblGamesPlayed));
		waitFor(() -> game.btSpin.isEnabled());
	}

	@Test
	public void betCyclesOneTwoThree() {
		for (String bet : new String[] {"2 ", "3 ", "1 "}) {
			game.butBet.performClick();
			assertEquals(bet, text(game.lblBet));
		}
	}

	@Test
	public void betLinesDialogSavesSelectionAndNeedsOneLine() {
		game.butSingleLine.performClick();
		Dialog lines = ShadowDialog.getLatestDialog();
		lines.findViewById(R.id.butunselectall).performClick();
		lines.findViewById(R.id.butOk).performClick();
		// With no line chosen, OK keeps the dialog open and shows its status text instead of
		// applying anything.
		assertTrue(lines.isShowing());
		assertEquals(View.VISIBLE, lines.findViewById(R.id.txtStatus).getVisibility());
		// nothing was applied: the first line stays in play with its marker
		assertEquals(1, game.nBetLInes);
		assertTrue(game.betLines.get(0).active);
		assertEquals(View.VISIBLE, game.betLines.get(0).lineImage1.getVisibility());

		lines.findViewById(R.id.butselectall).performClick();
		lines.findViewById(R.id.butOk).performClick();
		assertFalse(lines.isShowing());
		assertEquals("8 ", text(game.lblLines));
		// The saved selection holds one flag per line, all eight set here, and restart shows it is
		// read back.
		assertEquals("11111111", usageDB.getValue("betlines", ""));
		restart();
		assertEquals("8 ", text(game.lblLines));
	}

	@Test
	public void resetIsOffWhileReelsTurnThenAsksAndRestartsAtHundredCreditsWithLinesInPlay() {
		stopAllAt(6);
		game.btSpin.performClick();
		assertFalse(game.butReset.isEnabled());
		waitFor(() -> game.btSpin.isEnabled());
		assertTrue(game.butReset.isEnabled());
		game.butReset.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the dialog's positive action finish before the labels are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("100 ", text(game.lblCredits));
		assertEquals("0 ", text(game.lblGamesPlayed));
		spin();
		// The random source set earlier still applies after the reset: 100 minus 1 plus 1200 gives
		// 1299.
		assertEquals("1299 ", text(game.lblCredits));
		waitFor(() -> !game.bSpinning);
	}

	@Test
	public void returnFromHubTakesUpCreditsThatChallengeGameStored() {
		game.findViewById(R.id.butTopScore).performClick();
		Intent hub = shadowOf(game).getNextStartedActivity();
		controller.pause();
		// A second instance stands in for the game the hub would open; it loads the saved 500
		// credits and wins 1200 at bet 1 on one line, so 500 minus 1 plus 1200 gives 1699.
		ActivityController<slotmachine> challenge = GameStart.launch();
		challenge.get().rd = new Random() {
			public int nextInt(int bound) {
				return 6;
			}
		};
		challenge.get().btSpin.performClick();
		waitFor(() -> challenge.get().btSpin.isEnabled());
		waitFor(() -> !challenge.get().bSpinning);
		challenge.pause().stop().destroy();

		// Cancelling the hub and resuming the first instance must pick up the credits the second
		// one saved, and restart shows they persist.
		shadowOf(game).receiveResult(hub, Activity.RESULT_CANCELED, null);
		controller.resume();
		assertEquals("1699 ", text(game.lblCredits));
		assertEquals("1 ", text(game.lblGamesPlayed));
		restart();
		assertEquals("1699 ", text(game.lblCredits));
	}

	@Test
	public void soundOffIsKeptAndSilencesSpin() throws Exception {
		game.butSound.performClick();
		restart();
		assertFalse(game.bSound);
		assertEquals(R.drawable.soundoff, shadowOf(game.butSound.getBackground()).getCreatedFromResId());
		spin();
		// The shadow sound pool records which resources were played, so its record shows the spin
		// sound was silent while sound was off.
		assertFalse(shadowOf(mySounds.soundPool).wasResourcePlayed(R.raw.spin));

		game.butSound.performClick();
		spin();
		assertTrue(shadowOf(mySounds.soundPool).wasResourcePlayed(R.raw.spin));
	}

	@Test
	public void helpOpensAndCloses() {
		game.findViewById(R.id.buthelp).performClick();
		assertEquals(help.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// Robolectric only records the started intent, so the help screen is built here directly
		// to check its button.
		help screen = Robolectric.buildActivity(help.class).setup().get();
		screen.findViewById(R.id.ok).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void stateSurvivesRestart() {
		game.butBet.performClick();
		spin();
		String credits = text(game.lblCredits);
		restart();
		assertEquals(credits, text(game.lblCredits));
		assertEquals("2 ", text(game.lblBet));
		assertEquals("1 ", text(game.lblLines));
		assertEquals("1 ", text(game.lblGamesPlayed));
	}

	@Test
	public void rankLineAsksForSubmitUntilServerHasRank() {
		waitFor(() -> game.starPlayer1.getText().toString().equals("  " + game.getString(R.string.firstsubmit)));
		waitFor(() -> scoreMain.devKey.length() > 0);
		// Storing a score on the server for this device key gives it a rank, which the next start
		// must show instead of the first-submit prompt.
		new TiddaScore().updateScore(scoreMain.devKey, Utilty.gameName, "Ann", 500f, "", "");
		TiddaScore rank = new TiddaScore();
		rank.getMyRank(scoreMain.devKey, Utilty.gameName, 0, "all");
		restart();
		waitFor(() -> game.starPlayer.getText().toString().equals(rank.rank));
		assertEquals("  " + game.getString(R.string.myrank), game.starPlayer1.getText().toString());
	}

	@Test
	public void rateInvitationComesAfterThirteenthSpin() {
		// From 11 the first spin brings the count to 12 with no dialog, and the second brings it
		// to 13, when the rating invitation appears.
		game.nGmCount = 11;
		spin();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		spin();
		assertEquals("Rate 9 Wheel Slot", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void downloadIsReportedOnce() throws Exception {
		// The pause leaves time for the first start's report to reach the server before the count
		// is taken; after restart the same wait shows no second report.
		Thread.sleep(2500);
		int before = server.downloads(Utilty.gameName);
		waitFor(() -> usageDB.getValue("download", "false").equals("true"));
		restart();
		Thread.sleep(2500);
		assertEquals(before, server.downloads(Utilty.gameName));
	}

	@Test
	public void scoreAndSupportButtonsOpenTheirScreens() {
		game.findViewById(R.id.butTopScore).performClick();
		assertEquals(scoreMain.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// The score screen is handed the current credits as text, 500 on a fresh game.
		assertEquals("500", scoreMain.gameScore);
		game.butApp.performClick();
		assertEquals(MessageActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}
}
