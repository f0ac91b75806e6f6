package com.ts.ninewheel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.social.LayoutUtils;
import com.ts.utility.TiddaScore;
import com.ts.utility.gamePlayerdb;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The score hub: submit the score, the all-time, daily, weekly and monthly leaderboards and the
 * challenges. Its statics hold the player's device key and the score handed over by the game, and
 * behave as challengeMain's namesakes do, on this class's own fields.
 */
public class scoreMain extends Activity {

	public static String gameName = "";
	public static String DBPath = "";
	public static String devKey = "";
	public static String gameScore = "";
	static gamePlayerdb oScore = null;
	static boolean bKeyRequest = false;
	public static ScoreRecoverListner listner = null;

	int backColor = Color.rgb(184, 160, 56);

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A player with no device key asks the server for one
		if(getUniqueID().compareTo("")==0)
			retrieveUniqueID();

		setContentView(createScreen(this));
	}

	View createScreen(final scoreMain activity)
	{
		TextView title = new TextView(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(title);
		title.setText(getString(R.string.topscr));
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextSize(20);
		title.setTextColor(Color.argb(255, 170, 0, 0));

		LinearLayout panel = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER_HORIZONTAL);
		panel.setBackgroundColor(backColor);
		panel.addView(title);
		panel.addView(screenButton(activity, R.drawable.submit, submitscore.class));
		panel.addView(screenButton(activity, R.drawable.alltime, topscorer.class));
		panel.addView(screenButton(activity, R.drawable.day, topscorerDaily.class));
		panel.addView(screenButton(activity, R.drawable.week, topscorerWeekly.class));
		panel.addView(screenButton(activity, R.drawable.month, topscorerMonthly.class));
		panel.addView(screenButton(activity, R.drawable.challenges, challengeMain.class));
		panel.addView(screenButton(activity, R.drawable.closescreen, null));
		return panel;
	}

	/**
	 * A button that opens screen, or closes the hub when screen is null. challengeMain reads its
	 * own gameName and DBPath, so they are copied into it first.
	 */
	Button screenButton(final scoreMain activity, int image, final Class<?> screen)
	{
		Button bt = new Button(activity);
		bt.setBackgroundResource(image);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(bt);
		((LinearLayout.LayoutParams)bt.getLayoutParams()).setMargins(0, 10, 0, 0);
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(screen==null) {
					activity.finish();
					return;
				}
				if(screen==challengeMain.class) {
					challengeMain.gameName = gameName;
					challengeMain.DBPath = DBPath;
				}
				startActivity(new Intent(activity, screen));
			}
		});
		return bt;
	}

	/**
	 * Returns the stored device ID, falling back to the player name when only the name is set and
	 * saving that choice.
	 */
	public static String getUniqueID()
	{
		if(oScore==null)
			oScore = new gamePlayerdb();

		oScore.loadPlayerInfo(DBPath);
		if(oScore.devID.compareTo("")==0 && oScore.name.compareTo("")!=0){
				oScore.devID=oScore.name;
				oScore.updateScore();
		}

		devKey=oScore.devID;
		return devKey;
	}

	/**
	 * Stores a player ID recovered from a backup over the stored profile, makes the recovered
	 * score the hub's and hands it to the listener.
	 */
	public static void updatePlayerID(String plID,String recScore)
	{
		if(oScore==null)
			oScore= new gamePlayerdb();
		oScore.loadPlayerInfo(DBPath);

		devKey=plID;
		gameScore=recScore;
		oScore.devID = devKey;
		oScore.updateScore();

		if(listner!=null)
		{
			listner.updateScore(recScore);
		}
	}

	/**
	 * Asks the server for a device key at most once per process, on a Timer thread, and stores it
	 * when none is set yet.
	 */
	public static void retrieveUniqueID()
	{
		if(bKeyRequest!=true)
		{
			if(oScore==null)
			{
					oScore= new gamePlayerdb();
					oScore.loadPlayerInfo(DBPath);
			}

			bKeyRequest=true;
			final Timer t = new Timer();
			final TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					if(devKey.compareToIgnoreCase("")==0){
						TiddaScore obj = new TiddaScore();
						obj.getKeyValue(gameName);
						if(obj.status.compareToIgnoreCase("success")==0){
							String str = obj.deviceID;
							if(str!=null && str.compareTo("")!=0)
							{
								devKey =obj.deviceID;
								oScore.devID = devKey;
								oScore.updateScore();
							}
						}
					}
					// One run only, so its thread ends here.
					t.cancel();
				}
			};
			t.schedule(tt, 5);
		}
	}
}
