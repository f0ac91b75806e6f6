/*
 * Runs the challenge menu for the slot game: score rows and buttons for the three spin-count
 * challenges, a leaderboard screen for each, and the static code that counts challenge games.
 * createFirstScreen builds the menu, and a background thread fetches the player's ranks.
 * gotoChallenge stores the chosen mode through usageDB and starts slotmachine. addChallengeScore
 * is called once per finished game, adds up credits until the game count reaches 50, 100 or 200,
 * then saves the total and sends it to the server. The static fields are shared by the UI code and
 * the scoring code, and initChallenge restores them from the stored values.
 */
package com.ts.ninewheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.ts.social.LayoutUtils;
import com.ts.utility.TiddaScore;
import com.ts.utility.gamePlayerdb;
import com.ts.utility.usageDB;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")

public class challengeMain extends Activity  {

	/**
	 * Request code used when starting slotmachine; onActivityResult rebuilds the menu only when
	 * this code comes back.
	 */
	public static int NEW_TEXT_REQUEST = 2;
	/**
	 * Request code used when starting scoreMain; onActivityResult does not act on it, so the menu
	 * is not rebuilt after that screen closes.
	 */
	public static int NEW_TEXT_REQUEST3 = 3;
	/**
	 * Static values shared with other classes; DBPath must already hold the database path when
	 * onCreate runs, because it is copied to usageDB and scoreMain there.
	 */
	public static String gameName = "";
	public static String DBPath = "";
	public static String devKey = "";
	/**
	 * Player record, created lazily by the static ID methods and reused by later calls.
	 */
	static gamePlayerdb oScore = null;
	/**
	 * Once set, retrieveUniqueID does nothing more; nothing in this class clears it.
	 */
	static boolean bKeyRequest = false;					// Key Request made			
	
	/**
	 * Default titles, replaced by string resources in onCreate; addChallengeScore uses them in its
	 * completion message.
	 */
	public static String challengeName1 = "50 Spins";
	public static String challengeName2 = "100 Spins";
	public static String challengeName3 = "200 Spins";
	/**
	 * usageDB keys: CHALLENGE holds the active mode ("1", "2", "3" or empty), and CHALLENGE1..3
	 * hold the last finished total for each challenge.
	 */
	public static String CHALLENGE = "challenge";
	public static String CHALLENGE1 = "challenge1";
	public static String CHALLENGE2 = "challenge2";
	public static String CHALLENGE3 = "challenge3";
	
	/**
	 * 0 means no challenge is running, and addChallengeScore then does nothing; 1, 2 and 3 select
	 * GAME1, GAME2 or GAME3 as the number of games needed.
	 */
	public static int gameMode=0;
	public static int challengeCredits = 0;
	public static int gameCount = 0;
	
	/**
	 * Number of games that ends each challenge; addChallengeScore compares gameCount against them
	 * with >=.
	 */
	public static int GAME1=50;
	public static int GAME2=100;
	public static int GAME3=200;
	
	/**
	 * Set by gotoChallenge: true only when the stored player has both a device ID and a name.
	 */
	public static boolean bLeaderboardInit = true;
	
	int fontSize =17;
	int backColor = Color.rgb(184, 160, 56);
	
	LinearLayout topListLayout;
	TextView tvRank1;
	TextView tvRank2;
	TextView tvRank3;
	Button btChallenge1;
	Button btChallenge2;
	Button btChallenge3;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		 super.onCreate(savedInstanceState);
		 // Android requires window features to be requested before setContentView, so this must
		 // stay ahead of the screen build below.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
         
		 // Localized names replace the static defaults, so the score rows and completion dialogs
		 // show the translated titles.
		 challengeName1 = this.getString(R.string.chgame1);
		 challengeName2 = this.getString(R.string.chgame2);
		 challengeName3 = this.getString(R.string.chgame3);
		
		 // The path is passed on before createFirstScreen, because that method reads the stored
		 // challenge scores through usageDB.
		 usageDB.dbPath=DBPath;
		 scoreMain.DBPath=DBPath;
		 
		 // show first screen with display of advt and banner
		 View vw =createFirstScreen(this);
	     // The first screen is also rebuilt by the close button of a leaderboard and by
	     // onActivityResult.
	     setContentView(vw);
	}
	
	/**
	 * Returns a one-row, three-column table of label, score text and rank. The caller passes in
	 * the rank view so that it can keep a reference for updateChallengeRank. A view can have only
	 * one parent, so each rank TextView must be passed to this method only once.
	 */
	View getMyChallengeUI(challengeMain activity, TextView rank,String lebel,String credtis) {
		
		TextView myChallenges1 = new TextView(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(myChallenges1);
		myChallenges1.setText(lebel);
		myChallenges1.setGravity(Gravity.LEFT);
		myChallenges1.setTextColor(Color.BLACK);

		TextView tvChallenges1 = new TextView(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(tvChallenges1);
		tvChallenges1.setText(credtis);
		tvChallenges1.setGravity(Gravity.LEFT);
		tvChallenges1.setTextColor(Color.BLACK);
		
		TableLayout table = new TableLayout(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(table);
		table.setPadding(10, 20, 0, 0);
		// All three columns stretch, so the label, score and rank share the row width and line up
		// across the separate tables stacked on the menu.
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(1, true);
		table.setColumnStretchable(2, true);
		
		TableRow row = new TableRow(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(myChallenges1);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(tvChallenges1);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(rank);
		row.addView(myChallenges1);
		row.addView(tvChallenges1);
		row.addView(rank);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);
		table.addView(row);
		return table;
	}
	/**
	 * Called with n = 1, 2 or 3 from the three challenge buttons. It checks that a leaderboard
	 * identity exists and then either offers to open scoreMain or asks the player to confirm the
	 * challenge.
	 */
	void gotoChallenge(challengeMain activity,final int n)
	{
		// Fresh player record read from scoreMain's database path rather than the cached oScore.
		gamePlayerdb pScore = new gamePlayerdb();
		pScore.loadPlayerInfo(scoreMain.DBPath);
		// Both the device ID and the name must be non-empty before challenges are offered; for
		// example, a stored ID with an empty name still leads to the scoreMain prompt.
		if(pScore.devID.compareTo("")!=0 && pScore.name.compareTo("")!=0)
			bLeaderboardInit=true;
		else
			bLeaderboardInit=false;
		
		// Having no ID starts the ID request from scoreMain, whatever the player answers in the
		// dialog below.
		if(pScore.devID.compareTo("")==0)
			scoreMain.retrieveUniqueID();

		if(bLeaderboardInit==false){
			new AlertDialog.Builder(activity).setTitle(getString(R.string.challengegames))
			.setMessage(getString(R.string.challengeMSG))
			.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface arg0, int arg1) {

						}
			}).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {

							// Opens scoreMain with request code 3; the menu is not refreshed when
							// it returns.
							Intent intent = new Intent(challengeMain.this,scoreMain.class);
					        startActivityForResult(intent, NEW_TEXT_REQUEST3);
						}
			}).show();
		}
		else {
			// Maps the button number to the game count shown in the prompt: 1 gives 50, 2 gives
			// 100, 3 gives 200, and any other value falls back to 50.
			int nGames = 50;
		    if(n==2)
		    	nGames=100;
		    else if(n==3)
		    	nGames=200;
			new AlertDialog.Builder(activity).setTitle(getString(R.string.challengegames))
			.setMessage(getString(R.string.challengeMSG1) +  " "+nGames+" games" )
			.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface arg0, int arg1) {

						}
			}).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {

							// Only the stored values are written here; the static gameMode,
							// challengeCredits and gameCount change only when initChallenge reads
							// these values back.
							usageDB.dbPath = DBPath;
            				usageDB.getValue(CHALLENGE, "");
            				usageDB.updateValue(CHALLENGE, "" + n);
            				// The running total and game count restart at zero, so an unfinished
            				// earlier challenge is dropped when a new one is confirmed.
            				usageDB.updateValue("tempScore", "0");
            				usageDB.updateValue("gamescount", "0");
            				// Clears the last finished score for the chosen challenge, so its row
            				// shows blank until this run completes.
            				if(n==1)
			 		        {
			 			 		usageDB.getValue(CHALLENGE1, "");
			 			 		usageDB.updateValue(CHALLENGE1, "");
			 		        }else if(n==2)
			 		        {
			 			 		usageDB.getValue(CHALLENGE2, "");
			 			 		usageDB.updateValue(CHALLENGE2, "");
			 		        }else if(n==3)
			 		        {
			 			 		usageDB.getValue(CHALLENGE3, "");
			 			 		usageDB.updateValue(CHALLENGE3, "");
			 		        }
			 		        
							// Starts the game with NEW_TEXT_REQUEST so that returning from it
							// rebuilds this menu with fresh scores.
							Intent intent = new Intent(challengeMain.this,slotmachine.class);
					        startActivityForResult(intent, NEW_TEXT_REQUEST);
						}
			}).show();
		}
	}
	
    /**
     * Builds the menu view tree and returns it without setting it. Each call creates new rank
     * TextViews and assigns them to the fields, so an older screen's rank views are no longer
     * updated. The top half holds the leaderboard buttons and the player's own score rows, and the
     * bottom half holds the challenge start buttons and an ad banner.
     */
    private View createFirstScreen(final challengeMain activity) {
        
		TextView topChallenger = new TextView(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(topChallenger);
		topChallenger.setText(getString(R.string.seechallengers));
		topChallenger.setGravity(Gravity.CENTER_HORIZONTAL);
		topChallenger.layout(0, 20, 0, 10);
		topChallenger.setTextSize(20);
		topChallenger.setTextColor(Color.argb(255, 170, 0, 0));
		
		TextView ChallengeOthers = new TextView(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(ChallengeOthers);
		ChallengeOthers.setText(getString(R.string.challengePlayers));
		ChallengeOthers.setGravity(Gravity.CENTER_HORIZONTAL);
		topChallenger.layout(0, 20, 0, 10);
		ChallengeOthers.setTextSize(20);
		ChallengeOthers.setTextColor(Color.GREEN);
		
		
		TextView myChallenges = new TextView(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(myChallenges);
		myChallenges.setText(getString(R.string.challengeScore));
		myChallenges.setTextSize(18);
		myChallenges.setTextColor(Color.BLACK);
		// The margin is set on the params object already attached to the view, so it takes effect
		// without calling setLayoutParams again.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)myChallenges.getLayoutParams();
		param.setMargins(0, 20, 0, 0);
		
		// Last finished totals written by addChallengeScore; an empty string means that challenge
		// was never finished or was just restarted.
		String score1=usageDB.getValue(CHALLENGE1, "");
		String score2=usageDB.getValue(CHALLENGE2, "");
		String score3=usageDB.getValue(CHALLENGE3, "");
		
		
		// Rank views start empty and are filled later by updateChallengeRank on the UI thread.
		tvRank1 = new TextView(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(tvRank1);
		tvRank1.setText("");
		tvRank1.setGravity(Gravity.LEFT);
		tvRank1.setTextColor(Color.BLACK);
		
		tvRank2 = new TextView(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(tvRank2);
		tvRank2.setText("");
		tvRank2.setGravity(Gravity.LEFT);
		tvRank2.setTextColor(Color.BLACK);
		
		tvRank3 = new TextView(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(tvRank3);
		tvRank3.setText("");
		tvRank3.setGravity(Gravity.LEFT);
		tvRank3.setTextColor(Color.BLACK);
		
		// Header rank cell; with the header labels it forms the column titles above the three
		// score rows.
		TextView tvRank31 = new TextView(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(tvRank31);
		tvRank31.setText("Rank");
		tvRank31.setGravity(Gravity.LEFT);
		tvRank31.setTextColor(Color.BLACK);
		
		
		View vw11 = getMyChallengeUI(activity,tvRank31,getString(R.string.games) + " ",getString(R.string.chscore));
		
		// These rows take the rank fields, which must be assigned before updateChallengeRank runs
		// below, because its UI code writes to whatever views the fields hold by then.
		View vw1 = getMyChallengeUI(activity,tvRank1,challengeName1+" ",score1);
		View vw2 = getMyChallengeUI(activity,tvRank2,challengeName2+" ",score2);
		View vw3 = getMyChallengeUI(activity,tvRank3,challengeName3+" ",score3);
		
		/// update rank now
		updateChallengeRank();
		
		/// challenge buttons
		LinearLayout panel2 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel2);
		panel2.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)panel2.getLayoutParams();
		// The 130-pixel bottom margin is offset by the -130 top margin on panel3, so panel3 starts
		// 130 pixels higher and overlaps the bottom of this panel.
		param1.setMargins(5, 5, 5, 130);
		
        btChallenge1 = new Button(activity);
        btChallenge1.setBackgroundResource(R.drawable.games50);
        btChallenge1.setTextSize(fontSize);
        
        // Each start button passes its challenge number to gotoChallenge; the numbers 1, 2 and 3
        // must match the n values that gotoChallenge and addChallengeScore expect.
        btChallenge1.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View view) {
	            gotoChallenge(activity,1);
	          }
	     });
        
        btChallenge2 = new Button(activity);
        btChallenge2.setBackgroundResource(R.drawable.games100);
        btChallenge2.setTextSize(fontSize);
		
        btChallenge2.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View view) {
	            gotoChallenge(activity,2);
	          }
	     });
        
        btChallenge3  = new Button(activity);
        btChallenge3.setBackgroundResource(R.drawable.games200);
        btChallenge3.setTextSize(fontSize);
		
        btChallenge3.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View view) {
	            gotoChallenge(activity,3);
	          }
	     });
        
        /////// top challenge buttons
        Button topChallenge1 = new Button(activity);
        topChallenge1.setBackgroundResource(R.drawable.games50);
        topChallenge1.setTextSize(fontSize);
		
        // Replaces the whole content view with the leaderboard for challenge 1; its close button
        // returns by building a new first screen.
        topChallenge1.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View view) {
	           activity.setContentView(getChallengeUI(activity,challengeName1, (short)1));
	          }
	     });
        
        Button topChallenge2 = new Button(activity);
        topChallenge2.setBackgroundResource(R.drawable.games100);
        topChallenge2.setTextSize(fontSize);
		
        topChallenge2.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View view) {
	           activity.setContentView(getChallengeUI(activity,challengeName2, (short)2));
	          }
	     });
        
        Button topChallenge3  = new Button(activity);
        topChallenge3.setBackgroundResource(R.drawable.games200);
        topChallenge3.setTextSize(fontSize);
		
        topChallenge3.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View view) {
	           activity.setContentView(getChallengeUI(activity,challengeName3, (short)3));
	          }
	     });
        
        // The TableRow params are replaced by the LinearLayout params applied to the wrapper
        // panels below; weight is read from those params, so the later cast is valid.
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(topChallenge1);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(topChallenge2);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(topChallenge3);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btChallenge1);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btChallenge2);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btChallenge3);
        
        LinearLayout panel14= new LinearLayout(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(panel14);
		panel14.addView(topChallenge1);
		panel14.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams p1=(LinearLayout.LayoutParams)panel14.getLayoutParams();
		// A weight of 1 on each of the three wrappers splits the row width evenly, and each button
		// is centered in its third.
		p1.weight = 1;
		
		LinearLayout panel12= new LinearLayout(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(panel12);
		panel12.addView(topChallenge2);
		panel12.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams p11=(LinearLayout.LayoutParams)panel12.getLayoutParams();
		p11.weight = 1;
		
		LinearLayout panel13= new LinearLayout(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(panel13);
		panel13.addView(topChallenge3);
		panel13.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams p12=(LinearLayout.LayoutParams)panel13.getLayoutParams();
		p12.weight = 1;
		
		
		// The horizontal row of leaderboard buttons; panel11 below holds the start buttons in the
		// same way.
		LinearLayout panel1 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel1);
		panel1.setOrientation(LinearLayout.HORIZONTAL);
		
		panel1.addView(panel14);
		panel1.addView(panel12);
		panel1.addView(panel13);
		
		LinearLayout panel24= new LinearLayout(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(panel24);
		panel24.addView(btChallenge1);
		panel24.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams p13=(LinearLayout.LayoutParams)panel24.getLayoutParams();
		p13.weight = 1;
		
		LinearLayout panel22= new LinearLayout(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(panel22);
		panel22.addView(btChallenge2);
		panel22.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams p14=(LinearLayout.LayoutParams)panel22.getLayoutParams();
		p14.weight = 1;
		
		LinearLayout panel23= new LinearLayout(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(panel23);
		panel23.addView(btChallenge3);
		panel23.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams p15=(LinearLayout.LayoutParams)panel23.getLayoutParams();
		p15.weight = 1;
		
		LinearLayout panel11 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel11);
		panel11.setOrientation(LinearLayout.HORIZONTAL);
		
		panel11.addView(panel24);
		panel11.addView(panel22);
		panel11.addView(panel23);
		
				
		// Order from top to bottom: title, leaderboard buttons, heading, column header, then the
		// rows for challenges 1, 2 and 3.
		panel2.addView(topChallenger);
		panel2.addView(panel1);
		panel2.addView(myChallenges);
		panel2.addView(vw11);
		panel2.addView(vw1);
		panel2.addView(vw2);
		panel2.addView(vw3);
		
		LinearLayout panel3 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel3);
		panel3.setOrientation(LinearLayout.VERTICAL);
		
		panel3.addView(ChallengeOthers);
		panel3.addView(panel11);
		
		LinearLayout.LayoutParams param11 = (LinearLayout.LayoutParams)panel3.getLayoutParams();
		// The negative top margin pulls the start buttons and the banner up by 130 pixels, into
		// the space reserved by panel2's bottom margin.
		param11.setMargins(5, -130, 5, 0);
		
		// getAdvertising returns a new banner for each screen, because one view cannot be added to
		// two parents.
		panel3.addView(getAdvertising(activity));
		
		//////////////////// target panel
		LinearLayout panel4 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel4);
		panel4.setOrientation(LinearLayout.VERTICAL);
		
		panel4.addView(panel2);
		panel4.addView(panel3);
		// Root of the menu; onCreate, onActivityResult and the leaderboard close button pass it to
		// setContentView.
		panel4.setBackgroundColor(backColor);
		return panel4;
    }
	
	/**
	 * Builds the leaderboard screen for challenge chNo: title, a scrolling list area, refresh and
	 * close buttons, and a banner. It then starts the first download, so the list fills in
	 * asynchronously after the view is returned.
	 */
	public View getChallengeUI(final challengeMain activity,String challengeName,final short chNo) 
	{
		TextView topChallenger = new TextView(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(topChallenger);
		topChallenger.setText(getString(R.string.topChallengers) + " - " + challengeName);
		topChallenger.setGravity(Gravity.CENTER_HORIZONTAL);
		topChallenger.layout(0, 25, 0, 20);
		topChallenger.setTextSize(20);
		topChallenger.setTextColor(Color.argb(255, 170, 0, 0));
		
		LinearLayout panel4 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel4);
		panel4.setOrientation(LinearLayout.VERTICAL);
	
		/////////// buttons
		Button btRefresh = new Button(activity);
		btRefresh.setBackgroundResource(R.drawable.refresh);
	
		// Refresh clears and reloads the same list; chNo is final so that the listener can capture
		// it.
		btRefresh.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View view) {
	        	 showTopChallenger(activity,chNo);
	          }
	     });
        
        Button btClose  = new Button(activity);
        btClose.setBackgroundResource(R.drawable.close);
	
        // Close rebuilds the first screen, which also starts a new rank query.
        btClose.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View view) {
	           activity.setContentView(createFirstScreen(activity));
	          }
	     });
       
        // Two stretchable columns give the refresh and close buttons equal halves of the row.
        TableLayout table1 = new TableLayout(activity);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(table1);
        table1.layout(0, 10, 0, 0);
		table1.setColumnStretchable(0, true);
		table1.setColumnStretchable(1, true);
		
        TableRow row = new TableRow(activity);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btRefresh);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btClose);

        LinearLayout panel24 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(panel24);
		panel24.addView(btRefresh);
		LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams)panel24.getLayoutParams();
		p1.weight = 1;
		panel24.setGravity(Gravity.CENTER);
		
		LinearLayout panel22 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(panel22);
		panel22.addView(btClose);
		panel22.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams p11 = (LinearLayout.LayoutParams)panel22.getLayoutParams();
		p11.weight = 1;

        row.addView(panel24);
        
        row.addView(panel22);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);
        table1.addView(row);
		
        LinearLayout panel2 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
		panel2.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)panel2.getLayoutParams();
		// The -100 top margin moves the button table and banner up into the 100-pixel bottom
		// margin set on panel3 below.
		params1.setMargins(0, -100, 0, 0);
		
		panel2.addView(table1);
        panel2.addView(getAdvertising(activity));
		
        ScrollView scrollPane = new ScrollView(activity);

		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(scrollPane);
		scrollPane.setPadding(5, 5, 0, 0);
		scrollPane.setScrollContainer(true);
		scrollPane.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);
		
		// topListLayout must be assigned before showTopChallenger runs at the end of this method,
		// because that method clears and fills this field; a second leaderboard screen replaces
		// the reference.
		topListLayout = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(topListLayout);
		topListLayout.setOrientation(LinearLayout.VERTICAL);
		
		scrollPane.addView(topListLayout);
		
		LinearLayout panel3 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel3);
		panel3.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)panel3.getLayoutParams();
		// Reserves 100 pixels below the list, which panel2's negative margin then covers.
		params3.setMargins(0, 0, 5, 100);
		
		panel3.addView(scrollPane);
		
		// Order from top to bottom: title, scrolling list, then buttons and banner.
		panel4.addView(topChallenger);
		panel4.addView(panel3);
		panel4.addView(panel2);
		panel4.setBackgroundColor(backColor);
		
		// display list of top challengers
		showTopChallenger(activity,chNo);
		return panel4;
	}
	
	/**
	 * Downloads the leaderboard for the given challenge on a worker thread and fills topListLayout
	 * on the UI thread. The gameMode parameter hides the static field of the same name, so the
	 * value sent is the caller's challenge number. It must be called on the UI thread, because it
	 * shows a dialog and builds a Handler there.
	 */
	void showTopChallenger(final challengeMain activity,final short gameMode) {
		
		// Clears the previous list at once, so a refresh shows an empty area while loading.
		topListLayout.removeAllViews();
		// The progress dialog can be cancelled by the user; that only dismisses it, and the
		// download still finishes and fills the list.
		final ProgressDialog dialog = ProgressDialog.show(activity, "", challengeMain.this.getString(R.string.loading), true);
		dialog.setCancelable(true);
		
		// The worker thread fills this result object; the handler reads it only after the worker's
		// message arrives, which is after getChallengeTopScorer has returned.
		final TiddaScore ts = new TiddaScore();
		// Created on the calling thread, so the no-argument Handler uses that thread's looper;
		// runOnUiThread below makes the UI update run on the UI thread in any case.
		final Handler handler = new Handler() {
		   @Override
		   public void handleMessage(Message msg) {
		       super.handleMessage(msg);
		       activity.runOnUiThread(new Runnable() {
                   public void run() {
                	   dialog.dismiss();
                	   
                	   // Status is matched case-insensitively: "error" shows ts.error in an alert,
                	   // "success" builds the table, and any other status leaves the list empty.
                	   if(ts.status.compareToIgnoreCase("error")==0){
                		   
                		   new AlertDialog.Builder(activity).setTitle(challengeMain.this.getString(R.string.challengegames))
                			.setMessage(ts.error)
                			.setNegativeButton(challengeMain.this.getString(R.string.ok),new DialogInterface.OnClickListener(){
               					public void onClick(DialogInterface arg0, int arg1) {
               						
               					}
                		   }).show();
                	   }else{
                		   dialog.dismiss();
                		   if(ts.status.compareToIgnoreCase("success")==0)
                		   {
                			   TableLayout table1 = new TableLayout(activity);
                			   LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(table1);
                			   table1.layout(0, 15, 0, 0);
                			   table1.setPadding(0, 10, 0, 10);
                			   
                			   table1.setColumnStretchable(1, true);
                			   table1.setColumnStretchable(2, true);
                			   table1.setColumnStretchable(3, true);
                			   table1.setColumnStretchable(4, true);
                			   
                			   // One table row per returned score, in the order received:
                			   // position, score, player, city, country.
                			   for(int i=0;i<ts.listScore.size();i++)
                			   {
                				   TiddaScore.score scr = ts.listScore.get(i);
                				   
                				   TextView tvSn = new TextView(activity);
                				   // The position is the list index plus one, so the first entry
                				   // shows "1".
                				   tvSn.setText(""+(i+1));
                				   tvSn.setWidth(20);
                				   tvSn.setTextColor(Color.BLACK);
                				   tvSn.setHeight(30);

                				   TextView tvScore = new TextView(activity);
                				   // The score is cast to int for display; the leading spaces in
                				   // this and the name cell keep a gap between columns.
                				   int nScore=(int)scr.score;
                				   tvScore.setText(" " + nScore);
                				   tvScore.setTextColor(Color.BLACK);
                				   
                				   TextView tvName = new TextView(activity);
                				   tvName.setText(" " + scr.player);
                				   tvName.setTextColor(Color.BLACK);
                				   
                				   TextView tvCity = new TextView(activity);
                				   tvCity.setText(scr.city);
                				   tvCity.setTextColor(Color.BLACK);

                				   TextView tvCountry = new TextView(activity);
                				   tvCountry.setText(scr.country);
                				   tvCountry.setTextColor(Color.BLACK);
                				   
                				   TableRow row = new TableRow(activity);
                	               LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(tvSn);
                	               LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(tvScore);
                	               LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(tvName);
                	               LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(tvCity);
                	               LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(tvCountry);
                	               
                	               row.addView(tvSn);
                	               row.addView(tvScore);
                	               row.addView(tvName);
                	               row.addView(tvCity);
                	               row.addView(tvCountry);
                	                  
                	               LayoutUtils.Layout.WidthFill_HeightWrap.applyTableLayoutParams(row);
                	               table1.addView(row);
                			   }
                			   
                				topListLayout.addView(table1);
                		   }
                	   }
                   }
               });
		   }
		};

		// The network call runs off the UI thread; the only link back is the empty message to the
		// handler.
		Thread runMethod = new Thread() {
			   @Override
			   public void run() {
				   // Uses this class's static gameName together with the challenge number passed
				   // in.
				   ts.getChallengeTopScorer(gameName, 10, 0,gameMode);
				   handler.sendEmptyMessage(0);
			   }
		};
      
      runMethod.start();
	}
	
	/**
	 * Fetches the player's rank for each challenge on a worker thread and writes it into
	 * tvRank1..3. It uses scoreMain's devKey and gameName, not this class's fields. The rank views
	 * are read when the UI runnable runs, so a later rebuild of the first screen receives the text
	 * instead of the old views.
	 */
	void updateChallengeRank() {
		
		Thread runMethod = new Thread() {
			   @Override
			   public void run() {
				   final TiddaScore ts = new TiddaScore();
				   ts.getMyChallengeRank(scoreMain.devKey, scoreMain.gameName,0, "");
				   // Only a "success" status touches the UI; on any other status the rank cells
				   // stay empty.
				   if(ts.status.compareToIgnoreCase("success")==0)
				   {
					   // update rank
					   challengeMain.this.runOnUiThread(new Runnable() {
		                   public void run() {
		                	   
		                	   // Each entry is matched by chNO to its row; numbers other than 1, 2
		                	   // and 3 are ignored, and a later entry with the same number
		                	   // overwrites an earlier one.
		                	   for(int i=0;i<ts.listRank.size();i++)
		                	   {
		                		   TiddaScore.ChallengeRank rnk = ts.listRank.get(i);
		                		   if(rnk.chNO==1)
		                		   {
		                			   // An empty rank or the exact text "0/ 0" (case ignored) is
		                			   // shown as a blank cell instead of a meaningless rank.
		                			   if(rnk.rank.compareTo("")==0 || rnk.rank.compareToIgnoreCase("0/ 0")==0)
		                				   tvRank1.setText("");
		                			   else
		                				   tvRank1.setText(rnk.rank);
		                		   }else if(rnk.chNO==2) 
		                		   {
		                			   if(rnk.rank.compareTo("")==0 || rnk.rank.compareToIgnoreCase("0/ 0")==0)
		                				   tvRank2.setText("");
		                			   else
		                			   tvRank2.setText(rnk.rank);
		                		   }else if(rnk.chNO==3){
		                			   if(rnk.rank.compareTo("")==0 || rnk.rank.compareToIgnoreCase("0/ 0")==0)
		                				   tvRank3.setText("");
		                			   else
		                			   tvRank3.setText(rnk.rank);
		                		   }
		                	   }
		                   }
					   });
				   }
			   }
		};
      
		runMethod.start();
	}

	/**
	 * Creates a new banner view and requests an ad for it right away; callers add the returned
	 * view to their own layout.
	 */
	View getAdvertising(final challengeMain activity) {
	
	    MobclixAdView adviewBanner = new MobclixMMABannerXLAdView(activity); 	

		adviewBanner.getAd();
	
		return adviewBanner;
	}
	
	/**
	 * Returns the player's device key and caches it in devKey. If the stored device ID is empty
	 * but a name exists, the name becomes the ID and is saved, so a player called "sam" with no ID
	 * gets "sam". When both are empty the result is an empty string.
	 */
	public static String getUniqueID()
	{
		if(oScore==null)
			oScore = new gamePlayerdb();
		
		// Reloads the player record on every call, so changes written by other code are picked up
		// even when oScore is cached.
		oScore.loadPlayerInfo(DBPath);
		if(oScore.devID.compareTo("")==0 && oScore.name.compareTo("")!=0){
				oScore.devID=oScore.name;
				oScore.updateScore();
		}
		
		devKey=oScore.devID;
		return devKey;
	}
	
	/**
	 * Optional callback; when set, updatePlayerID passes it the recovered score.
	 */
	public static com.ts.ninewheel.ScoreRecoverListner listner =null;
	
	/**
	 * Sets and saves a player ID supplied from outside, replacing any stored one, and then tells
	 * the listener about recScore.
	 */
	public static void updatePlayerID(String plID,String recScore)
	{
		// The record is loaded only when first created; an existing oScore is updated as it is in
		// memory, without reloading.
		if(oScore==null)
		{
			oScore= new gamePlayerdb();
			oScore.loadPlayerInfo(DBPath);
		}
			
		devKey=plID;
		oScore.devID = devKey;
		oScore.updateScore();
		
		// The listener is called on whatever thread called this method.
		if(listner!=null)
		{
			listner.updateScore(recScore);
		}
	}
	
	/**
	 * Requests a device key from the server at most once per process, on a Timer thread about 5 ms
	 * after the call, and returns at once. A repeat call returns without doing anything, even if
	 * the first request failed or found no key.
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
			// Each call that gets past the guard creates its own Timer; the task cancels it at the
			// end so its thread does not stay alive.
			final Timer t = new Timer();
		    final TimerTask tt = new TimerTask() {
		        @Override
		        public void run() {
		        	
		        	//get ID from server
					if(devKey.compareToIgnoreCase("")==0){
						// The server is asked only while devKey is still empty; a key set by
						// another method before the timer fires skips the request.
						TiddaScore obj = new TiddaScore();
						obj.getKeyValue(gameName);
						// The key is kept only on a "success" status with a non-null, non-empty
						// deviceID; otherwise devKey stays empty and nothing is saved.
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
		    // A single run after a 5 ms delay; the task runs on the Timer's own thread, not the UI
		    // thread.
		    t.schedule(tt, 5);
		}
	}
	
	/**
	 * Restores the running challenge from usageDB into the static fields. If no mode is stored,
	 * the fields keep their current values, so an earlier gameMode stays as it was.
	 */
	public static void initChallenge(){
		String ch = usageDB.getValue(CHALLENGE, "");
		if(ch.compareToIgnoreCase("")!=0)
		{
			String tScore = usageDB.getValue("tempScore", "0");
			String tempCount = usageDB.getValue("gamescount", "0");
			
			// The stored values are parsed as decimal integers, as written by gotoChallenge and
			// addChallengeScore; for example, CHALLENGE "2", tempScore "340" and gamescount "17"
			// give mode 2, 340 credits and 17 games.
			gameMode=Integer.parseInt(ch);
			challengeCredits=Integer.parseInt(tScore);
			gameCount=Integer.parseInt(tempCount);
		}
		
	}
	
	/**
	 * Counts one finished game and adds its score while a challenge is running. On the game that
	 * reaches the limit it saves the total, sends it to the server and shows a completion dialog;
	 * before that it only saves the running values. It must run on the UI thread, since it shows a
	 * dialog.
	 */
	public static void addChallengeScore(final Activity activity, int chScore) {
		
		if(gameMode!=0)
		{
			// Count and credits rise before the limit check, so the game that reaches the limit is
			// included in the total.
			gameCount++;
			challengeCredits+=chScore;
			
			String ch="";
			String chName="";
			// Example: mode 1 with gameCount 49 becomes 50, which meets GAME1, so the total is
			// stored under CHALLENGE1; at gameCount 30 nothing matches and the running values are
			// saved instead.
			if(gameMode==1 && gameCount>=GAME1)
			{
				ch=CHALLENGE1;
				chName = challengeName1;
				
			}else if(gameMode==2 && gameCount>=GAME2)
			{
				ch=CHALLENGE2;
				chName = challengeName2;
				
			}else if(gameMode==3 && gameCount>=GAME3)
			{
				ch=CHALLENGE3;
				chName = challengeName3;
			}
			
			// An empty key means the limit was not reached or the mode is not 1, 2 or 3.
			if(ch.compareToIgnoreCase("")!=0)
			{
				// Stored counters are reset first, so restarting through initChallenge begins at
				// zero even if the app stops before either button is pressed.
				usageDB.updateValue("tempScore", "" + 0);
				usageDB.updateValue("gamescount", "" + 0);
				usageDB.updateValue(ch, "" + challengeCredits);
				
				// update it to server
				updateChallengeScore(challengeCredits);
				// The message is built before challengeCredits is zeroed below, so it shows the
				// final total.
				new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.challengegames))
				.setMessage(activity.getString(R.string.chComplete1) +" - " + chName + " "  + activity.getString(R.string.chComplete2) + " " + challengeCredits)
				.setNegativeButton(activity.getString(R.string.chAgain),new DialogInterface.OnClickListener(){
							// Play-again keeps CHALLENGE as it is and reloads it, which restores
							// the same mode with the counters at zero.
							public void onClick(DialogInterface arg0, int arg1) {
								initChallenge();
							}
				}).setPositiveButton(activity.getString(R.string.normalgame), new DialogInterface.OnClickListener() {
							// Normal play clears the stored mode and sets gameMode to 0, so later
							// calls do nothing.
							public void onClick(DialogInterface arg0, int arg1) {
								usageDB.updateValue(CHALLENGE, "");
								gameMode = 0;
							}
				}).show();
				
				// In-memory counters reset at once; until a button is pressed the mode is still
				// set, so another finished game would start counting a new run.
				challengeCredits = 0;
				gameCount = 0;
			}
			else
			{
				// Saves the running values after each game so that initChallenge can resume an
				// unfinished challenge, for example 320 credits after 11 of 100 games.
				usageDB.updateValue("tempScore", "" + challengeCredits);
				usageDB.updateValue("gamescount", "" + gameCount);
			}
			
			
		}
		
	}
	
	/**
	 * Sends a finished challenge total to the server on a new thread, with the player's name, city
	 * and country read from scoreMain's database. The result is not checked, and no UI is touched.
	 */
	static void updateChallengeScore(final int nScore)
	{
		Thread runMethod = new Thread() {
			   @Override
			   public void run() {
				   
					gamePlayerdb pScore = new gamePlayerdb();
					pScore.loadPlayerInfo(scoreMain.DBPath);
				    TiddaScore ts = new TiddaScore();
				   // gameMode is read when the thread runs, not when it starts, and is sent as
				   // text such as "2".
				   ts.updateChallengeScore(scoreMain.devKey, scoreMain.gameName,pScore.name, nScore, pScore.city, pScore.country, ""+gameMode);
					
			   }
		};
	        
	    runMethod.start();
	}
	
	/**
	 * Only a return from slotmachine rebuilds the menu, which reloads the stored scores and starts
	 * a new rank query; the result code and data are not used.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		   if (requestCode == NEW_TEXT_REQUEST) {
			   View vw =createFirstScreen(this);
		       setContentView(vw);
		   }
		}
}
