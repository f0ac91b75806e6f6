package com.ts.ninewheel;

/**
 * The game's names on the server and the path of its database, set by slotmachine at start.
 */
public class Utilty {
	public static String gameName = "ninewheel";
	public static String supportid = "ninewheel";
	public static String DBPath = "";
}
