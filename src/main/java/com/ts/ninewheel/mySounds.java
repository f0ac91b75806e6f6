/*
 * Plays the game's sound effects. initSounds must come first, because loadSounds and playSound use
 * the pool and context it sets. playSound takes an id from the public fields, which stay 0 until
 * loadSounds runs.
 */
package com.ts.ninewheel;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The game's sounds from res/raw in one SoundPool. loadSounds sets each sound's field to the id
 * that playSound takes.
 */
public class mySounds {
	static mySounds instance;
	static SoundPool soundPool;
	static Context context;

	public static int bet1, menuoption, spin, bonushole, coinso2, cashfalling, cashreg, vol;

	public static mySounds getInstance()
	{
		if (instance == null)
			instance = new mySounds();
		return instance;
	}

	public static void initSounds(Context ctx)
	{
		context = ctx;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	public static void loadSounds()
	{
		bet1 = soundPool.load(context, R.raw.bet, 1);
		menuoption = soundPool.load(context, R.raw.menu_option, 1);
		spin = soundPool.load(context, R.raw.spin, 1);
		bonushole = soundPool.load(context, R.raw.bonus_hole, 1);
		coinso2 = soundPool.load(context, R.raw.coinso2, 1);
		cashfalling = soundPool.load(context, R.raw.cashfalling, 1);
		cashreg = soundPool.load(context, R.raw.cashreg, 1);
		vol = soundPool.load(context, R.raw.vol, 1);
	}

	public static void playSound(int sound, float speed)
	{
		// Plays at full volume on both channels, with priority 1 and no loop; speed is the
		// playback rate, where 1.0 is normal.
		soundPool.play(sound, 1.0f, 1.0f, 1, 0, speed);
	}
}
