/*
 * Tests the server clients TiddaScore and TiddaASUP and the local stores usageDB and gamePlayerdb,
 * calling them directly without screens. One GameServer is started for the class and kept in a
 * static field, so the download test can ask it how many reports arrived. Each test points usageDB
 * at a test.db file. TiddaScore calls fill its public fields, such as status, error, listScore and
 * rank, before returning, and the assertions read them right away. Failure paths switch tidda.host
 * to a refused port and restore it afterwards.
 */
package com.ts.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ts.TestUtil;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ServerClientsTest {
	static GameServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestUtil.server();
	}

	@Before
	public void database() {
		usageDB.dbPath = RuntimeEnvironment.getApplication().getDatabasePath("test.db").getPath();
	}

	@Test
	public void submittedScoresComeBackRankedByBoard() {
		// Three scores for game g1; the ampersand in Bob & Co must come back unchanged.
		new TiddaScore().updateScore("d1", "g1", "Ann", 300f, "Pune", "India");
		new TiddaScore().updateScore("d2", "g1", "Bob & Co", 1250f, "Oslo", "Norway");
		new TiddaScore().updateScore("d3", "g1", "Cid", 20f, "Rome", "Italy");

		TiddaScore top = new TiddaScore();
		// With a limit of 2 the daily board returns Bob's 1250 then Ann's 300, highest first.
		top.getTopScorer("g1", 2, 0, "daily");
		assertEquals("success", top.status);
		assertEquals(2, top.listScore.size());
		assertEquals("Bob & Co", top.listScore.get(0).player);
		assertEquals(1250f, top.listScore.get(0).score, 0);
		assertEquals("Oslo", top.listScore.get(0).city);
		assertEquals("Ann", top.listScore.get(1).player);

		TiddaScore lowest = new TiddaScore();
		// With 1 as the third argument the order flips, so Cid's 20 comes first, and the limit of
		// 10 returns all three.
		lowest.getTopScorer("g1", 10, 1, "all");
		assertEquals("Cid", lowest.listScore.get(0).player);
		assertEquals(3, lowest.listScore.size());

		TiddaScore rank = new TiddaScore();
		// Rank reads position, slash, space, total: Ann's 300 is second of three.
		rank.getMyRank("d1", "g1", 0, "monthly");
		assertEquals("2/ 3", rank.rank);

		TiddaScore period = new TiddaScore();
		// An unknown period gives status error and an empty list.
		period.getTopScorer("g1", 10, 0, "yearly");
		assertEquals("error", period.status);
		assertEquals(0, period.listScore.size());
	}

	@Test
	public void backupUnderPidOrPasswordRestoresScore() {
		// setPID links dev7's score to pid7; recovering by pid returns the device id and the score
		// as a float string.
		new TiddaScore().updateScore("dev7", "g2", "Ann", 1250f, "", "");
		TiddaScore obj = new TiddaScore();
		obj.setPID("dev7", "g2", "pid7");
		assertEquals("success", obj.status);
		obj.recoverScorePid("g2", "pid7");
		assertEquals("success", obj.status);
		assertEquals("dev7", obj.devid);
		assertEquals("1250.0", obj.score);

		// A password backup is recovered with device id and password; a wrong password gives
		// status error.
		obj.updatePassword("g2", "dev7", "secret");
		assertEquals("success", obj.status);
		TiddaScore rec = new TiddaScore();
		rec.recoverScore("g2", "dev7", "secret");
		assertEquals("1250.0", rec.score);
		rec.recoverScore("g2", "dev7", "wrong");
		assertEquals("error", rec.status);
	}

	@Test
	public void refusedCallGivesErrorText() {
		TiddaScore obj = new TiddaScore();
		// With no backup for the pid the error text is No score backup found; setting a password
		// for a device with no score also fails.
		obj.recoverScorePid("g2", "nobody");
		assertEquals("error", obj.status);
		assertEquals("No score backup found", obj.error);
		obj.updatePassword("g2", "no-score", "pw");
		assertEquals("error", obj.status);
	}

	@Test
	public void eachKeyRequestGivesNewKey() {
		TiddaScore a = new TiddaScore();
		TiddaScore b = new TiddaScore();
		// Two requests for the same game must return different, non-empty device ids.
		a.getKeyValue("g3");
		b.getKeyValue("g3");
		assertEquals("success", a.status);
		assertTrue(a.deviceID.length() > 0);
		assertNotEquals(a.deviceID, b.deviceID);
	}

	@Test
	public void challengeScoreComesBackWithRank() {
		// c1 has scores in challenges 2 and 3, c2 only in 2, so the challenge 2 board has two
		// entries led by Bob's 120 and challenge 1 has none.
		new TiddaScore().updateChallengeScore("c1", "g4", "Ann", 90, "Pune", "India", "2");
		new TiddaScore().updateChallengeScore("c2", "g4", "Bob", 120, "Oslo", "Norway", "2");
		new TiddaScore().updateChallengeScore("c1", "g4", "Ann", 40, "Pune", "India", "3");
		TiddaScore top = new TiddaScore();
		top.getChallengeTopScorer("g4", 10, 0, (short) 2);
		assertEquals(2, top.listScore.size());
		assertEquals("Bob", top.listScore.get(0).player);
		assertEquals(0, new TiddaScore() {{ getChallengeTopScorer("g4", 10, 0, (short) 1); }}.listScore.size());

		TiddaScore rank = new TiddaScore();
		// Here the ranks come one per challenge the device played, in challenge order: 2/ 2 in
		// challenge 2 and 1/ 1 in challenge 3.
		rank.getMyChallengeRank("c1", "g4", 0, "");
		assertEquals("success", rank.status);
		assertEquals(2, rank.listRank.size());
		assertEquals(2, rank.listRank.get(0).chNO);
		assertEquals("2/ 2", rank.listRank.get(0).rank);
		assertEquals(3, rank.listRank.get(1).chNO);
		assertEquals("1/ 1", rank.listRank.get(1).rank);
	}

	@Test
	public void withNoServerAnEarlierSuccessTurnsToError() {
		// Status is set back to success by hand before each failing call, so every error must come
		// from that call and not linger from an earlier one.
		TiddaScore obj = new TiddaScore();
		obj.getTopScorer("g1", 10, 0, "all");
		assertEquals("success", obj.status);
		String host = System.getProperty("tidda.host");
		System.setProperty("tidda.host", "127.0.0.1:1");
		try {
			obj.updateScore("d1", "g1", "Ann", 1f, "", "");
			assertEquals("error", obj.status);
			assertTrue(obj.error.length() > 0);
			obj.status = "success";
			obj.getTopScorer("g1", 10, 0, "all");
			assertEquals("error", obj.status);
			obj.status = "success";
			obj.setPID("d1", "g1", "p1");
			assertEquals("error", obj.status);
		} finally {
			System.setProperty("tidda.host", host);
		}
	}

	@Test
	public void usageDBStoresDefaultUpdatesAndDropsDuplicates() {
		// getValue returns and stores the default for a new key; after updateValue it returns the
		// stored value.
		assertEquals("false", usageDB.getValue("download", "false"));
		usageDB.updateValue("download", "true");
		assertEquals("true", usageDB.getValue("download", "false"));

		// a row with an empty value does not end the scan, so the rows after it with its key go
		assertEquals("", usageDB.getValue("pid", ""));
		// A second pid row is inserted straight into the keyvalue table, and one getValue call
		// must leave a single pid row.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(usageDB.dbPath, null, 0);
		db.execSQL("INSERT INTO keyvalue VALUES(null, ?, ?)", new Object[] {"pid", "p1"});
		db.close();
		usageDB.getValue("pid", "");
		db = SQLiteDatabase.openDatabase(usageDB.dbPath, null, 0);
		assertEquals(1, db.rawQuery("select * from keyvalue where key=?", new String[] {"pid"}).getCount());
		db.close();
	}

	@Test
	public void playerProfileIsSavedAndLoaded() {
		// Loading from a fresh database gives an empty name; after two saves the reload shows the
		// last device id, dev2.
		gamePlayerdb p = new gamePlayerdb();
		p.loadPlayerInfo(usageDB.dbPath);
		assertEquals("", p.name);
		p.name = "Ann";
		p.city = "Pune";
		p.country = "India";
		p.devID = "dev1";
		p.updateScore();
		p.devID = "dev2";
		p.updateScore();
		gamePlayerdb q = new gamePlayerdb();
		q.loadPlayerInfo(usageDB.dbPath);
		assertEquals("Ann", q.name);
		assertEquals("Pune", q.city);
		assertEquals("dev2", q.devID);
	}

	@Test
	public void downloadIsReportedOnceAndOnlyOnSuccess() throws Exception {
		String host = System.getProperty("tidda.host");
		System.setProperty("tidda.host", "127.0.0.1:1");
		// The report runs in the background, hence the sleeps; with the connection refused the
		// download flag stays false.
		TiddaASUP.updateDownload("g5");
		Thread.sleep(2500);
		System.setProperty("tidda.host", host);
		assertEquals("false", usageDB.getValue("download", "false"));

		// Once the server is reachable the flag turns true, and the third call sends nothing more:
		// the server counts one download for g5.
		TiddaASUP.updateDownload("g5");
		Thread.sleep(2500);
		assertEquals("true", usageDB.getValue("download", "false"));
		TiddaASUP.updateDownload("g5");
		Thread.sleep(2500);
		assertEquals(1, server.downloads("g5"));
	}
}
