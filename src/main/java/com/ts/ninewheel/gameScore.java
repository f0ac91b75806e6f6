/*
 * Keeps the game's saved state in one SQLite row at a path the caller gives. getScore must run
 * first: it records dbPath, which updateScore and saveCredits reuse through execute, and it
 * creates the row that their UPDATE statements change. Every call opens the database and closes it
 * again.
 */
package com.ts.ninewheel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The game's state kept between starts: credits, bet multiplier, bet lines, games played and
 * sound, in one row of the gamescore table. getScore loads the row, or stores the values already
 * set when there is none yet.
 */
public class gameScore {
	long amount = 0;
	int bet = 1;
	int lines = 1;
	long games = 0;
	boolean sound = true;
	String dbPath;

	static String CREATE_TABLE = "create table if not exists gamescore" +
	" (credits integer, bet integer, lines integer, games integer, sound integer);";

	public void getScore(String path)
	{
		dbPath = path;
		SQLiteDatabase db = null;
		try {
			// CREATE_IF_NECESSARY makes the file on a first run and CREATE_TABLE makes the table,
			// so a fresh install reaches the insert below.
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			db.execSQL(CREATE_TABLE);
			Cursor cur = db.rawQuery("select credits, bet, lines, games, sound from gamescore", new String[] {});
			boolean found = cur.moveToFirst();
			if (found) {
				amount = cur.getLong(0);
				bet = cur.getInt(1);
				lines = cur.getInt(2);
				games = cur.getLong(3);
				sound = cur.getInt(4) != 0;
			}
			cur.close();
			// Only an empty table gets this insert, so later starts find the one row.
			if (!found)
				db.execSQL("INSERT INTO gamescore VALUES(?, ?, ?, ?, ?)", new Object[] {amount, bet, lines, games, sound ? 1 : 0});
		}
		catch (Exception e) {
		}
		if (db != null)
			db.close();
	}

	public void updateScore()
	{
		// There is no WHERE clause, so this rewrites the single row that getScore keeps.
		execute("UPDATE gamescore SET credits=?, bet=?, lines=?, games=?, sound=?", new Object[] {amount, bet, lines, games, sound ? 1 : 0});
	}

	public void saveCredits(String credits, String gamesPlayed)
	{
		// The strings are bound as given; the in-memory amount and games stay unchanged.
		execute("UPDATE gamescore SET credits=?, games=?", new Object[] {credits, gamesPlayed});
	}

	void execute(String sql, Object[] args)
	{
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			db.execSQL(sql, args);
		}
		catch (Exception e) {
		}
		if (db != null)
			db.close();
	}

	public long getAmount() { return amount; }
	public void setAmount(long amount) { this.amount = amount; }
	public int getBet() { return bet; }
	public void setBet(int bet) { this.bet = bet; }
	public int getLines() { return lines; }
	public void setLines(int lines) { this.lines = lines; }
	public long getGames() { return games; }
	public void setGames(long games) { this.games = games; }
	public boolean getSound() { return sound; }
	public void setSound(boolean sound) { this.sound = sound; }
}
