/*
 * Drives the score hub and the screens it opens under Robolectric, against the server that
 * TestUtil.server brings up, covering navigation, score submission, backup and restore,
 * leaderboards and challenges. The @Before method resets the static fields that scoreMain and
 * challengeMain share. It also gives each test its own game name, so scores from earlier tests
 * stay apart, and it waits until the hub holds a device key. Helpers find buttons by their
 * background drawable, read the next started activity and fill the login dialog that LoginForm
 * exposes statically. Error paths point the tidda.host property at a refused port and put the old
 * value back afterwards.
 */
package com.ts.ninewheel;

import static com.ts.TestUtil.views;
import static com.ts.TestUtil.waitFor;
import static com.ts.TestUtil.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ts.TestUtil;
import com.ts.social.LoginForm;
import com.ts.social.TiddaUser;
import com.ts.utility.TiddaScore;
import com.ts.utility.gamePlayerdb;
import com.ts.utility.usageDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ScoreScreensTest {
	static int games = 0;
	String game;

	// The game's name, database and score as slotmachine hands them to the hub, and the device
	// key from the server as the hub gets it
	@Before
	public void hub() throws Exception {
		// The hub asks for a device key at the end of this method, so the server must be reachable
		// before that.
		TestUtil.server();
		game = "scores" + (++games);
		scoreMain.gameName = game;
		// The hub and usageDB are given the same database file, so values that usageDB writes,
		// such as pid and challenge state, are the ones the screens read.
		scoreMain.DBPath = RuntimeEnvironment.getApplication().getDatabasePath("ninewheel.db").getPath();
		usageDB.dbPath = scoreMain.DBPath;
		scoreMain.gameScore = "1250";
		// Static fields can keep their values from one test to the next, so the key, score object,
		// key-request flag, listener and challenge mode are all reset here.
		scoreMain.devKey = "";
		scoreMain.oScore = null;
		scoreMain.bKeyRequest = false;
		scoreMain.listner = null;
		challengeMain.gameMode = 0;
		// devKey may be filled in later, so setup polls with waitFor until it is non-empty;
		// clearing it above stops an old key from ending the wait early.
		scoreMain.getUniqueID();
		scoreMain.retrieveUniqueID();
		waitFor(() -> scoreMain.devKey.length() > 0);
	}

	/**
	 * Returns the first Button in root's tree whose background was inflated from the given
	 * drawable resource, because these buttons carry images rather than text; throws
	 * AssertionError if none matches.
	 */
	static Button withImage(View root, int image) {
		for (Button b : views(root, Button.class))
			if (shadowOf(b.getBackground()).getCreatedFromResId() == image)
				return b;
		throw new AssertionError("no button with that image");
	}

	/**
	 * Consumes one recorded intent per call, so each call must pair with exactly one click; a null
	 * intent, when nothing was started, surfaces as a NullPointerException.
	 */
	static String next(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * A dialog's layout sits inside the android.R.id.content frame; its first child is the layout
	 * the dialog set.
	 */
	static View content(Dialog dialog) {
		return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	// Logs in through the login form that the screen opened
	static void login(String userid, String password) {
		// LoginForm.dialogPost is the form the screen just opened; its first two EditTexts are
		// taken as user id and password, in that order.
		View form = content(LoginForm.dialogPost);
		views(form, EditText.class).get(0).setText(userid);
		views(form, EditText.class).get(1).setText(password);
		withText(form, Button.class, "Login").performClick();
	}

	/**
	 * Creates an account whose name and user id are both userid, with password pw, then validates
	 * it to read back the pid that backup and restore are keyed on.
	 */
	static String account(String userid) {
		new TiddaUser().createAccount(userid, userid, "", "pw", 0);
		TiddaUser user = new TiddaUser();
		user.isValid(userid, "pw");
		return user.pid;
	}

	@Test
	public void hubOpensEachScreenAndCloses() {
		scoreMain hub = Robolectric.buildActivity(scoreMain.class).setup().get();
		View root = hub.getWindow().getDecorView();
		// images and screens are parallel arrays: clicking images[i] must start screens[i], and
		// next consumes each intent, so the loop checks them one at a time.
		int[] images = {R.drawable.submit, R.drawable.alltime, R.drawable.day, R.drawable.week, R.drawable.month, R.drawable.challenges};
		Class<?>[] screens = {submitscore.class, topscorer.class, topscorerDaily.class, topscorerWeekly.class,
				topscorerMonthly.class, challengeMain.class};
		for (int i = 0; i < images.length; i++) {
			withImage(root, images[i]).performClick();
			assertEquals(screens[i].getName(), next(hub));
		}
		// After the clicks, challengeMain's static game name and database path must match the
		// hub's.
		assertEquals(game, challengeMain.gameName);
		assertEquals(scoreMain.DBPath, challengeMain.DBPath);
		withImage(root, R.drawable.closescreen).performClick();
		assertTrue(hub.isFinishing());
	}

	@Test
	public void submitChecksEntriesThenSendsScoreAndSavesProfile() {
		final submitscore screen = Robolectric.buildActivity(submitscore.class).setup().get();
		// Each row holds name, city, country and the name of the expected status string: a
		// 33-character name, a 17-character city or country, and an empty name are each rejected.
		String[][] entries = {{"N23456789012345678901234567890123", "", "", "namesize"},
				{"Ann", "C2345678901234567", "", "citysize"}, {"Ann", "", "C2345678901234567", "countrysize"},
				{"", "", "", "nameincorrect"}};
		for (String[] entry : entries) {
			screen.editName.setText(entry[0]);
			screen.editCity.setText(entry[1]);
			screen.editCountry.setText(entry[2]);
			screen.btSubmit.performClick();
			// Resolves the string resource by name, so the table can hold message keys as plain
			// strings.
			int message = screen.getResources().getIdentifier(entry[3], "string", screen.getPackageName());
			assertEquals(screen.getString(message), screen.status.getText().toString());
		}
		screen.editName.setText("Ann");
		screen.editCity.setText("Pune");
		screen.editCountry.setText("India");
		screen.btSubmit.performClick();
		// The valid submit finishes in the background; success shows scoreupdated and leaves the
		// button disabled.
		waitFor(() -> screen.status.getText().toString().equals(screen.getString(R.string.scoreupdated)));
		assertFalse(screen.btSubmit.isEnabled());
		// Reads the board back from the server: the top all-time entry for this game is Ann with
		// the 1250 set in hub(), and the locally saved profile holds city Pune.
		TiddaScore top = new TiddaScore();
		top.getTopScorer(game, 10, 0, "all");
		assertEquals("Ann", top.listScore.get(0).player);
		assertEquals(1250f, top.listScore.get(0).score, 0);
		gamePlayerdb profile = new gamePlayerdb();
		profile.loadPlayerInfo(scoreMain.DBPath);
		assertEquals("Pune", profile.city);

		// Port 1 on loopback refuses the connection; the finally block restores the original host
		// so later tests reach the server again.
		String host = System.getProperty("tidda.host");
		System.setProperty("tidda.host", "127.0.0.1:1");
		try {
			// The earlier success left the button disabled, so it is enabled by hand; it turning
			// enabled again marks the failed attempt as finished.
			screen.btSubmit.setEnabled(true);
			screen.btSubmit.performClick();
			waitFor(() -> screen.btSubmit.isEnabled());
			// The status is the error label, a colon, then the exception's toString.
			assertEquals(screen.getString(R.string.error) + ": java.net.ConnectException: Connection refused",
					screen.status.getText().toString());
		} finally {
			System.setProperty("tidda.host", host);
		}
	}

	@Test
	public void checkInAndStoreButtons() {
		submitscore screen = Robolectric.buildActivity(submitscore.class).setup().get();
		// The check-in button shows the hub's score as a float string, so 1250 appears as 1250.0;
		// the ad button starts a market intent for another package.
		screen.findViewById(R.id.scorHeyZap).performClick();
		assertEquals("My score : 1250.0", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.adbutton).performClick();
		assertEquals("market://details?id=com.ts.pokerslot1", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void backupSetAfterLoginThenDeactivated() {
		String pid = account(game + "user");
		// Puts a score on the server under the hub's device key, so there is a score for the
		// backup to point at.
		new TiddaScore().updateScore(scoreMain.devKey, game, "Ann", 1250f, "", "");
		final submitscore screen = Robolectric.buildActivity(submitscore.class).setup().get();
		screen.btPassword.performClick();
		// btPassword opens the backup dialog; its PasswdSet button reads set while no backup is
		// active and deactiv once one is.
		Dialog backup = ShadowDialog.getLatestDialog();
		Button set = (Button) backup.findViewById(R.id.PasswdSet);
		assertEquals(screen.getString(R.string.set), set.getText().toString());
		// Set leads to the login form; logging in stores the account's pid in usageDB and links it
		// to this device key on the server, which recoverScorePid confirms.
		set.performClick();
		login(game + "user", "pw");
		waitFor(() -> screen.backupStatus.getText().toString().equals("Successfully activated score backup"));
		assertEquals(pid, usageDB.getValue("pid", ""));
		TiddaScore saved = new TiddaScore();
		saved.recoverScorePid(game, pid);
		assertEquals(scoreMain.devKey, saved.devid);

		// Dismissing and reopening builds a new dialog, so its label reflects the backup that is
		// now active.
		backup.dismiss();
		screen.btPassword.performClick();
		backup = ShadowDialog.getLatestDialog();
		set = (Button) backup.findViewById(R.id.PasswdSet);
		assertEquals(screen.getString(R.string.deactiv), set.getText().toString());
		// Deactivation clears the local pid and sets the status without any wait, so both are
		// checked straight after the click.
		set.performClick();
		assertEquals("", usageDB.getValue("pid", ""));
		assertEquals(screen.getString(R.string.bkdeactivate), screen.backupStatus.getText().toString());
	}

	@Test
	public void restoreOnNewPhoneBringsScoreIntoGameAndHubKeepingProfileAndBackup() {
		// Models an old phone: a 3000 score under device key olddevice, linked on the server to
		// the account's pid.
		String pid = account(game + "user");
		new TiddaScore().updateScore("olddevice", game, "Ann", 3000f, "", "");
		new TiddaScore().setPID("olddevice", game, pid);
		// The running game is needed to check the restored credits; gameName is set again after
		// the launch so the hub uses this test's game.
		slotmachine slot = GameStart.launch().get();
		scoreMain.gameName = game;
		final submitscore screen = Robolectric.buildActivity(submitscore.class).setup().get();
		// the profile as submit saves it after the hub opened
		gamePlayerdb profile = new gamePlayerdb();
		profile.loadPlayerInfo(scoreMain.DBPath);
		profile.name = "Rita B";
		profile.city = "Mumbai";
		profile.updateScore();
		// Editing name and city before the restore checks that restore keeps them and only
		// replaces the device id; PasswdSet then leads to login and the fetch by pid.
		screen.btRestore.performClick();
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.PasswdSet)).performClick();
		login(game + "user", "pw");
		// Restore is finished once the score field shows 3000.0; by then the hub's devKey is
		// olddevice and the game's credit label reads 3000 with a trailing space.
		waitFor(() -> screen.editScore.getText().toString().equals("3000.0"));
		assertEquals(screen.getString(R.string.restoreMsg), screen.backupStatus.getText().toString());
		assertEquals("olddevice", scoreMain.devKey);
		assertEquals("3000 ", slot.lblCredits.getText().toString());
		profile.loadPlayerInfo(scoreMain.DBPath);
		assertEquals("Rita B", profile.name);
		assertEquals("Mumbai", profile.city);
		assertEquals("olddevice", profile.devID);

		// A newly built submit screen still shows 3000.0 and offers deactivation, so the restore
		// persisted beyond the first screen.
		submitscore reopened = Robolectric.buildActivity(submitscore.class).setup().get();
		assertEquals("3000.0", reopened.editScore.getText().toString());
		reopened.btPassword.performClick();
		Button set = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.PasswdSet);
		assertEquals(screen.getString(R.string.deactiv), set.getText().toString());
	}

	@Test
	public void leaderboardsListTopScoresWithOwnRank() {
		// Three scores with this device's Ann in the middle, so every board should rank the device
		// 2 of 3.
		new TiddaScore().updateScore("other1", game, "Bob", 900f, "Oslo", "Norway");
		new TiddaScore().updateScore(scoreMain.devKey, game, "Ann", 500f, "Pune", "India");
		new TiddaScore().updateScore("other2", game, "Cid", 100f, "Rome", "Italy");
		Class<?>[] boards = {topscorer.class, topscorerDaily.class, topscorerWeekly.class, topscorerMonthly.class};
		for (Class<?> board : boards) {
			@SuppressWarnings("unchecked")
			final Activity screen = Robolectric.buildActivity((Class<Activity>) board).setup().get();
			final TableLayout table = (TableLayout) screen.findViewById(R.id.scoretable);
			final TextView rank = (TextView) screen.findViewById(R.id.myRank);
			// Four rows for three scores means one leading row before the entries, which is why
			// the top score is read at index 1.
			waitFor(() -> table.getChildCount() == 4 && rank.getText().length() > 0);
			TableRow first = (TableRow) table.getChildAt(1);
			// Columns 1 to 3 hold score, name and city/country; the score shows as 900 without
			// decimals.
			assertEquals("900", ((TextView) first.getChildAt(1)).getText().toString());
			assertEquals("Bob", ((TextView) first.getChildAt(2)).getText().toString());
			assertEquals("Oslo/Norway", ((TextView) first.getChildAt(3)).getText().toString());
			// The rank text is the myrank label, three spaces, then own position, a slash, a space
			// and the total.
			assertEquals(screen.getString(R.string.myrank) + "   2/ 3", rank.getText().toString());
			screen.findViewById(R.id.close).performClick();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void leaderboardLeftWhileLoadingClosesItsDialog() throws Exception {
		// a server that takes the calls and never answers, so the boards are still loading
		ServerSocket silent = new ServerSocket(0);
		// Port 0 picked a free port; connections queue in the socket's backlog but are never read,
		// so requests hang and the loading dialog stays up.
		System.setProperty("tidda.host", "127.0.0.1:" + silent.getLocalPort());
		Class<?>[] boards = {topscorer.class, topscorerDaily.class, topscorerWeekly.class, topscorerMonthly.class};
		for (Class<?> board : boards) {
			@SuppressWarnings("unchecked")
			ActivityController<Activity> screen = Robolectric.buildActivity((Class<Activity>) board).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// Taking the activity through pause, stop and destroy must dismiss its loading dialog.
			screen.pause().stop().destroy();
			assertFalse(loading.isShowing());
		}
		// Closing the socket ends the hanging requests; the sleep gives their threads time to
		// finish, and idling the main looper runs anything they posted while this test is still
		// running.
		silent.close();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Copies this test's game and database into challengeMain's static fields before the build,
	 * matching what the hub test shows the hub does.
	 */
	challengeMain challenges() {
		challengeMain.gameName = game;
		challengeMain.DBPath = scoreMain.DBPath;
		return Robolectric.buildActivity(challengeMain.class).setup().get();
	}

	@Test
	public void challengeScreenShowsStoredScoresAndRanks() {
		// Each updateValue here follows a getValue for the same key, which stores the default when
		// the key is missing.
		usageDB.getValue(challengeMain.CHALLENGE2, "");
		usageDB.updateValue(challengeMain.CHALLENGE2, "777");
		// Challenge 2 has 777 stored locally and one server entry, so its rank is 1/ 1; challenge
		// 1 has no entry and its rank stays empty.
		new TiddaScore().updateChallengeScore(scoreMain.devKey, game, "Ann", 777, "", "", "2");
		final challengeMain screen = challenges();
		// Called only for its check that some TextView shows 777.
		withText(screen.getWindow().getDecorView(), TextView.class, "777");
		waitFor(() -> screen.tvRank2.getText().toString().equals("1/ 1"));
		assertEquals("", screen.tvRank1.getText().toString());
	}

	@Test
	public void startingChallengeOffersHubUntilRegistered() {
		challengeMain screen = challenges();
		// With no player name saved, challenge 1 offers the hub instead of starting, and accepting
		// opens scoreMain.
		screen.btChallenge1.performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.challengeMSG), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the click queued before the started activity is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(scoreMain.class.getName(), next(screen));

		// Once the profile has a name, challenge 3 offers the game with its 200-game length;
		// accepting starts slotmachine and stores 3 as the active challenge.
		gamePlayerdb player = new gamePlayerdb();
		player.loadPlayerInfo(scoreMain.DBPath);
		player.name = "Ann";
		player.updateScore();
		screen.btChallenge3.performClick();
		offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.challengeMSG1) + " 200 games", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(slotmachine.class.getName(), next(screen));
		assertEquals("3", usageDB.getValue(challengeMain.CHALLENGE, ""));
	}

	@Test
	public void fiftiethGameStoresPostsAndEndsChallenge() {
		// A named profile carrying this device's key, under which the challenge score is posted.
		gamePlayerdb player = new gamePlayerdb();
		player.loadPlayerInfo(scoreMain.DBPath);
		player.name = "Ann";
		player.devID = scoreMain.devKey;
		player.updateScore();
		// as gotoChallenge leaves them, with 49 games of progress
		for (String[] kv : new String[][] {{challengeMain.CHALLENGE, "1"}, {challengeMain.CHALLENGE1, ""},
				{"tempScore", "100"}, {"gamescount", "49"}}) {
			// gamescount 49 makes the next spin the 50th game of challenge 1.
			usageDB.getValue(kv[0], "");
			usageDB.updateValue(kv[0], kv[1]);
		}
		final slotmachine slot = GameStart.launch().get();
		scoreMain.gameName = game;
		// Every nextInt(bound) call returns 6, so the spin's outcome is fixed and the stored
		// challenge score, starting from tempScore 100, comes out as 1300 on each run.
		slot.rd = new Random() {
			public int nextInt(int bound) {
				return 6;
			}
		};
		slot.btSpin.performClick();
		// The spin button turns enabled again once the spin has finished.
		waitFor(() -> slot.btSpin.isEnabled());
		// The 50th game stores the final 1300 in CHALLENGE1, resets the counter to 0 and shows an
		// end dialog ending with that score.
		assertEquals("1300", usageDB.getValue(challengeMain.CHALLENGE1, ""));
		assertEquals("0", usageDB.getValue("gamescount", ""));
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(end).getMessage().toString().endsWith(" 1300"));
		final TiddaScore top = new TiddaScore();
		// The server post happens in the background, so the challenge 1 board is polled until it
		// has an entry.
		waitFor(() -> {
			top.getChallengeTopScorer(game, 10, 0, (short) 1);
			return top.listScore.size() > 0;
		});
		assertEquals(1300f, top.listScore.get(0).score, 0);
		// Accepting the end dialog clears the active challenge and returns gameMode to 0.
		end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", usageDB.getValue(challengeMain.CHALLENGE, ""));
		assertEquals(0, challengeMain.gameMode);
	}

	@Test
	public void topChallengersListedWithRefreshAndClose() {
		new TiddaScore().updateChallengeScore("c1", game, "Bob", 400, "Oslo", "Norway", "1");
		final challengeMain screen = challenges();
		// The games50 image opens challenge 1's top list as a single table; names are shown after
		// a leading space.
		withImage(screen.getWindow().getDecorView(), R.drawable.games50).performClick();
		waitFor(() -> screen.topListLayout.getChildCount() == 1);
		withText(screen.topListLayout, TextView.class, " Bob");

		// After a second entry, refresh must rebuild the list rather than add to it: still one
		// table, now with two rows, one of them Cid.
		new TiddaScore().updateChallengeScore("c2", game, "Cid", 500, "Rome", "Italy", "1");
		withImage(screen.getWindow().getDecorView(), R.drawable.refresh).performClick();
		waitFor(() -> screen.topListLayout.getChildCount() == 1
				&& ((TableLayout) screen.topListLayout.getChildAt(0)).getChildCount() == 2);
		withText(screen.topListLayout, TextView.class, " Cid");

		// withImage fails unless a games200 button is present after the list is closed.
		withImage(screen.getWindow().getDecorView(), R.drawable.close).performClick();
		withImage(screen.getWindow().getDecorView(), R.drawable.games200);
	}
}
