/*
 * Runs a nine-reel slot machine: a grid of nine scrolling reels, up to eight bet lines, a bet
 * multiplier, credits and free spins, saved through gameScore and usageDB. onCreate sizes rows for
 * the screen class, restores saved state and builds the reels and lines; onResume snaps the reels
 * into place. A spin takes the stake or a free spin, then one Timer per reel posts performSpin to
 * the UI thread on each tick until all nine stop, when determineSpin scores the active lines
 * through determineLineWin, pays and starts flashing. The flags bSpinning, bFlashing and
 * bRotateWinPos coordinate these timers with the buttons, the shake listener and the top image.
 */
package com.ts.ninewheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobclix.android.sdk.Mobclix;
import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.RequestException;
import com.ts.ads.AdfonicAd;
import com.ts.ads.GreyStripeAd;
import com.ts.ads.MillennialMediaAd;
import com.ts.ads.MobClixAd;
import com.ts.ads.TiddaAds;
import com.ts.social.AppRater;
import com.ts.social.MessageActivity;
import com.ts.utility.TiddaASUP;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements BannerListener with empty ad callbacks, and ScoreRecoverListner, whose
 * updateScore(String) lets the score screen set this screen's balance.
 */
public class slotmachine  extends Activity implements BannerListener,ScoreRecoverListner
{
/**
 * Reel symbols. Scoring compares these values, not drawables, so every reel list entry must pair a
 * drawable with the shape it pays as.
 */
public enum shape
{
	cherry,
	bell,
	cash,
	seven,
    diamond,
    grape,
    bar1,
    bar2,
    bar3,
    orange,
    watermelon
}
/**
 * One reel cell: the drawable shown and the symbol it scores as. The reel lists hold these in
 * strip order, and performSpin and determineSpin read them back by the stopped index.
 */
class slotImage
{
	public shape enmImage;
	public int shapeRes;
	public slotImage(int nRes,shape sp)
	{
		enmImage = sp;
		shapeRes = nRes;
	}
}
/**
 * One bet line. The constructor looks up its two images with findViewById, so lines can only be
 * built after setContentView. lineImage is the highlight toggled while a win flashes, lineImage1
 * the marker shown while the line is active; lineFlashIndex picks the winner strip row and
 * freeSpin marks a line whose last result awarded free spins.
 */
class betLine
{
	public ImageView lineImage,lineImage1;
	public boolean active;
	public int lineBetAmount,lineFlashIndex;
      public boolean freeSpin;
	public betLine(int id1,int id2)
	{
	  lineImage = (ImageView)findViewById(id1);
	  lineImage1 = (ImageView)findViewById(id2);
	  active = false;
	  lineBetAmount = 0;
	  lineFlashIndex = 0;
        freeSpin = false;
	}
}
/**
 * One task per reel, rebuilt with a fresh Timer for every spin, because java.util.Timer accepts a
 * given TimerTask only once and a cancelled Timer cannot schedule again.
 */
AnimationRoutine animationRoutine11;
AnimationRoutine animationRoutine12;
AnimationRoutine animationRoutine13;
AnimationRoutine animationRoutine21;
AnimationRoutine animationRoutine22;
AnimationRoutine animationRoutine23;
AnimationRoutine animationRoutine31;
AnimationRoutine animationRoutine32;
AnimationRoutine animationRoutine33;
AnimationRoutine animationRoutine4;
/**
 * Image columns of the nine reels and of the single winner strip lyout4, filled by addImages and
 * addImages1.
 */
LinearLayout	lyout11,lyout12,lyout13;
LinearLayout	lyout21,lyout22,lyout23;
LinearLayout	lyout31,lyout32,lyout33;
LinearLayout	lyout4;

/**
 * Drives the top image rotation every two seconds; onDestroy cancels it.
 */
Timer t4 = null;
/**
 * The nine reels. initSlotWheel numbers them 1 to 9 in the order wheel11 to wheel33, and
 * performSpin uses that number to pick the list a stopped reel scores from.
 */
slotwheel wheel11 = new slotwheel();
slotwheel wheel12 = new slotwheel();
slotwheel wheel13 = new slotwheel();
slotwheel wheel21 = new slotwheel();
slotwheel wheel22 = new slotwheel();
slotwheel wheel23 = new slotwheel();
slotwheel wheel31 = new slotwheel();
slotwheel wheel32 = new slotwheel();
slotwheel wheel33 = new slotwheel();

/**
 * Winner strip reel, scrolled by displayWinSlotPos to show the winning row.
 */
slotwheel wheel4  = new slotwheel();


int NEW_TEXT_REQUEST2 = 2,NEW_TEXT_REQUEST3=3;
Button  btSpin,butApp,butBet,butSound,butReset,butSingleLine;
final Handler updateHandler=new Handler();

private shakelistner mShaker ;
int nChildCount;
boolean bSound=true;

 Random rd;

 Button lblCredits,lblWinnerPaid,lblBet,lblGamesPlayed,lblLines;
 int nBet=1;
 /**
  * Starting balance of 500 only until onCreate loads the saved amount from gameScore.
  */
 long nCredits=500;
 int nPlayed = 0;
 /**
  * Multiplier 1 to 3 set by the bet button; it scales both the stake per line and the payout.
  */
 int bet_ratio=1;

 int nRedMark = -1;
 int nPlaySpinSound = 0;
 long nGamesPlayed = 0;
 TextView starPlayer=null;
 TextView starPlayer1 = null;
 boolean bBackgroundSound = true;

 /**
  * Number of show/hide toggles done by the running flashRedIndicator; determineSpin resets it to
  * 0.
  */
 int flashTimes = 0;
 boolean bFlashing = false;
 gameScore oScore;
 Timer timer,timerFlash,flashBanner;
 /**
  * Count of active bet lines; onCreate and the lines dialog recount it from the line states.
  */
 int nBetLInes = 1;
 /**
  * Row size in pixels for reel cells; every scroll target is a whole number of rows plus half a
  * row. The 50 default stays only when the layout reports no known screen class.
  */
 int shapeHeight = 50;
 int shapeWidth = 50;
 /**
  * Row height of the winner strip, used both for its image size and for the displayWinSlotPos
  * step.
  */
 int nWinScrollHeight = 70;
 /**
  * Row threshold for stopping: a reel on its third cycle stops once it has scrolled past
  * nStopCount - 3 rows, so 5 rows with the default 8 and 1 row with 4.
  */
 int nStopCount = 8;
 /**
  * Free spins left; while above zero a spin takes no credits and the bet and lines buttons stay
  * disabled.
  */
 int nFreeSpins =0;
 /**
  * Per-line scratch flag: determineSpin clears it before each active line and determineLineWin
  * sets it when that line awards free spins.
  */
 Boolean bFreeSpins = false;
 /**
  * Rating prompt control: nGmCount counts determineSpin results and the prompt runs once, on the
  * call that finds it at 12.
  */
 boolean bRatorShown = false;
 int nGmCount = 0;
 /**
  * Last rank lookup from updateTopScore's background task; spinWheels reads its status and rank to
  * restore the rank text.
  */
 com.ts.utility.TiddaScore scr = null;

 ImageView freeSpinImage;

  /**
   * Reel strip used to fill all nine reel columns and to score every line; 22 entries, the second
   * half repeating most of the first.
   */
  List<slotImage> slotImages = new ArrayList<slotImage>();
  List<slotImage> slotImages2 = new ArrayList<slotImage>();
  List<slotImage> slotImages3 = new ArrayList<slotImage>();
  List<slotImage> slotImages4 = new ArrayList<slotImage>(); //winner slot pics
  List<betLine> betLines = new ArrayList<betLine>();  //available betlines
  List<betLine> flashLines = new ArrayList<betLine>(); //betlines that need to be flashed
  
  int nCurrentLineIndx = 0;
  /**
   * True from the start of a spin until its result has finished flashing; the shake listener will
   * not spin while it is set.
   */
  boolean bSpinning = false;
  /**
   * Gates the top image rotation: false while reels spin or the activity is paused, true again
   * after the result display ends.
   */
  boolean bRotateWinPos = false;
  /**
   * First onResume only: schedules the one-shot reel placement and the rank lookup.
   */
  boolean bFirstTime = true;
  ImageView startingBannerImage;

  /**
   * Copies balance, multiplier, line count, game count and sound setting into oScore and saves
   * them.
   */
  void updateScore()
  {
	  oScore.setSound(bSound);
	  oScore.setAmount(nCredits);
	  oScore.setBet(bet_ratio);
	  oScore.setLines(nBetLInes);
	  oScore.setGames(nGamesPlayed);
	  oScore.updateScore();
  }

  @Override
	public void onDestroy() 
	{
	  // Saves before the activity goes away, then cancels the top image timer so its non-daemon
	  // thread ends.
	  updateScore();
	  Mobclix.onStop(this);
	  if(t4!=null) {
		  t4.cancel();
		  t4.purge();
	  }
		super.onDestroy();
	}

 @Override
 public void onCreate(Bundle savedInstanceState) 
 {
	 super.onCreate(savedInstanceState);
	 // Set first: MessageActivity, scoreMain and usageDB copy this static path below.
	 Utilty.DBPath = getDatabasePath("ninewheel.db").getPath();
	    // Window features must be requested before setContentView, as Android requires.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
  
     // Views are looked up after this, including in the betLine constructor.
     setContentView(R.layout.main2);
     rd = new Random();
     
     // Static settings read by the messages screen when it starts.
     MessageActivity.dbPath = Utilty.DBPath;	 	
 	 MessageActivity.gameName = Utilty.supportid;
 	 
 	// scoreMain gets the game name, this activity as score callback and the database path before
 	// getUniqueID runs.
 	scoreMain.gameName = Utilty.gameName;
 	scoreMain.listner = this;
 	scoreMain.DBPath = Utilty.DBPath;
 	scoreMain.getUniqueID();
 	 
  	com.ts.utility.usageDB.dbPath = Utilty.DBPath;
 	 
     // The layout's scrtype text names the screen class; unknown or missing text keeps the 50 px
     // defaults and nStopCount 8.
     TextView tvType = (TextView)findViewById(R.id.scrtype);
     if(tvType!=null)
     {
    	 String strTemp = tvType.getText().toString();
    	 if(strTemp.compareToIgnoreCase("600dp")==0)
    	 {
    	  shapeHeight 		= 80;
          shapeWidth 		= 80;
          nWinScrollHeight = 75;
          nStopCount = 4;
    	 }
    	 else if(strTemp.compareToIgnoreCase("large")==0)
    	 {
    	  // Rows are sized from the display: for 480x800 at scaledDensity 1.5, nHeight = 368 - 30
    	  // = 338, shapeHeight 67, shapeWidth 68 and nWinScrollHeight (int)(0.8 * 112) = 89.
    	  DisplayMetrics dm = new DisplayMetrics();
    	  getWindowManager().getDefaultDisplay().getMetrics(dm);
    	  int nHeight = (int) (dm.heightPixels * 0.46) - (int)(20*dm.scaledDensity);
    	  shapeHeight 		= nHeight/5;
          shapeWidth 		= dm.widthPixels / 7;
          nWinScrollHeight = (int)(0.8 * (int) (dm.heightPixels * 0.14));
          nStopCount = 4;
    	 }
    	 else if(strTemp.compareToIgnoreCase("xlarge")==0)
    	 {
    	  shapeHeight 	   = 153;
          shapeWidth 	   = 125;
          nWinScrollHeight = 145;
          nStopCount = 4;
    	 }
     }
     
     
     btSpin = (Button)findViewById(R.id.spin);
     btSpin.setOnClickListener(new View.OnClickListener() 
     {
	  public void onClick(View v) 
	  {
		  // The spin button is disabled during a spin, so repeat taps cannot start a second spin.
		  spinWheels(); 
	   }
    });

     butApp = (Button)findViewById(R.id.butApps);
     butApp.setOnClickListener(new View.OnClickListener() 
     {
 	  public void onClick(View arg0) 
 	  {
 		  Intent intent = new Intent(slotmachine.this, MessageActivity.class);
           startActivityForResult(intent, NEW_TEXT_REQUEST2);       
 	   }
 	 });
     
     
     Button butTopScorer = (Button)findViewById(R.id.butTopScore);
     butTopScorer.setOnClickListener(new View.OnClickListener() 
     {
  	  public void onClick(View arg0) 
  	  {
  		// The current balance travels to the score screen through a static string set just before
  		// it starts.
  		scoreMain.gameScore = ""+nCredits;
  		  Intent intent = new Intent(slotmachine.this, scoreMain.class);
            startActivityForResult(intent, NEW_TEXT_REQUEST3);
  		   
  	   }
  	 });
     
     Button helpbutton = (Button)findViewById(R.id.buthelp); 
     helpbutton.setOnClickListener(new View.OnClickListener() 
     {
   	  public void onClick(View arg0) 
   	  {
   		  Intent intent = new Intent(slotmachine.this, help.class);
              startActivityForResult(intent, NEW_TEXT_REQUEST2);
   		   
   	   }
   	 });
     
     butSingleLine = (Button)findViewById(R.id.singleline);
     butSingleLine.setOnClickListener(new View.OnClickListener() 
     {
    	 public void onClick(View arg0)
    	 {
    		 if(bSound)
    			 mySounds.playSound(mySounds.bet1,1.0f); 
    		 // This button is disabled during spins and free spins, so lines cannot change
    		 // mid-round.
    		 showBetlinesDialog();

    	 }});
     
     //Bet ratio
     butBet = (Button)findViewById(R.id.butbet);
     butBet.setOnClickListener(new View.OnClickListener() 
     {
    	 public void onClick(View arg0)
    	 {
    		// Cycles the multiplier 1, 2, 3, 1; the bet label shows multiplier times lines, so 3
    		// with 5 lines shows 15.
    		int n = bet_ratio;
    		if(n == 3)
    			n = 1;
    		else
    			n++;
    		if(bSound)
    			mySounds.playSound(mySounds.bet1,1.0f);
    					bet_ratio = n;
    					lblBet.setText( ((bet_ratio * nBetLInes))  + " ");
    	 }
     });
     
     
     //Reset Amount
     butReset = (Button)findViewById(R.id.reset);
     butReset.setOnClickListener(new View.OnClickListener() 
     {
    	 public void onClick(View arg0)
    	 {
    		if(bSound)
    			mySounds.playSound(mySounds.menuoption,1.0f);
    		new AlertDialog.Builder(slotmachine.this)
    				.setTitle(getString(R.string.alertTitle))
    				.setMessage(getString(R.string.resetConfirmation))
    				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface arg0, int arg1) {
    					}
    				})
    				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface arg0, int arg1) {
    						// Reset keeps the lines in play and restarts at 100 credits with 0 games.
    						lblCredits.setText("100 ");
    						nCredits = 100;
    						nGamesPlayed = 0;
    						lblGamesPlayed.setText("0 ");
    					}
    				}).show();
    		

    	 }
     });
     
   //Turn Sound on/off
     butSound = (Button)findViewById(R.id.butSound1);
     butSound.setOnClickListener(new View.OnClickListener() 
     {
    	 public void onClick(View arg0)
    	 {
    		// The click sound plays only when sound is turned back on.
    		if(bSound)
    		{
    			butSound.setBackgroundResource(R.drawable.soundoff);
    			bSound = false;
    		}
    		else
    		{
    			butSound.setBackgroundResource(R.drawable.soundon1);
    			bSound = true;
    			mySounds.playSound(mySounds.menuoption,1.0f); 
    		}
    	 }
     });
     
     
     
     // Sound setup must precede any playSound call from buttons or spins.
     mySounds.getInstance();
     mySounds.initSounds(this);
     mySounds.loadSounds();
     
     freeSpinImage = (ImageView)findViewById(R.id.linefreespins);
     freeSpinImage.setVisibility(View.INVISIBLE);
     
     lblWinnerPaid = (Button)findViewById(R.id.winnerpaid); 
     lblBet = (Button)findViewById(R.id.betamount);
     lblCredits = (Button)findViewById(R.id.credtits);
     lblGamesPlayed = (Button)findViewById(R.id.gamesplayed);
     lblLines = (Button)findViewById(R.id.betlines);
     
     // The font from assets is applied to every counter and to the rank text.
     Typeface myTypeface = Typeface.createFromAsset(getAssets(), "DS-DIGI.TTF");
    
     lblWinnerPaid.setTypeface(myTypeface);
     lblWinnerPaid.setTextScaleX(1.0f);
     
     lblLines.setTypeface(myTypeface);
     lblLines.setTextScaleX(1.0f);
     
     lblBet.setTypeface(myTypeface);
     lblBet.setTextScaleX(1.0f);
     
     lblCredits.setTypeface(myTypeface);
     lblCredits.setTextScaleX(1.0f);
     
     lblGamesPlayed.setTypeface(myTypeface);
     lblGamesPlayed.setTextScaleX(1.0f);
     
     starPlayer = (TextView)findViewById(R.id.startPlayer);
     starPlayer1 = (TextView)findViewById(R.id.startPlayer1);
     
     imStar = (ImageView)findViewById(R.id.starImage);
     imStar.setVisibility(View.GONE);
     starPlayer.setTypeface(myTypeface);
     starPlayer.setTextScaleX(1.2f);
    
     // Defaults are set first, then getScore loads the saved values, which replace the fields
     // below; a saved line count of zero or less falls back to 1, though the line restore further
     // on recounts it anyway.
     oScore = new gameScore();
     oScore.setSound(bSound);
     oScore.setAmount(nCredits);
     oScore.setBet(bet_ratio);
     oScore.setGames(nGamesPlayed);
     oScore.setLines(nBetLInes);
     oScore.getScore(Utilty.DBPath);
     nCredits = oScore.getAmount();
     bet_ratio = oScore.getBet();
     bSound = oScore.getSound();
     nGamesPlayed = oScore.getGames();
     nBetLInes = oScore.getLines();
     if(nBetLInes<=0)
    	 nBetLInes = 1;
     if(!bSound)
    	 butSound.setBackgroundResource(R.drawable.soundoff);
     else
    	 butSound.setBackgroundResource(R.drawable.soundon1);
     
     // Reel strip of 22 cells. A stopped reel lands on one of the first ten entries, so only those
     // decide results.
     slotImages.add(new slotImage(R.drawable.orange, shape.orange));
     slotImages.add(new slotImage(R.drawable.bar1  , shape.bar1));
     slotImages.add(new slotImage(R.drawable.bell,   shape.bell));
     slotImages.add(new slotImage(R.drawable.cash   , shape.cash));
     slotImages.add(new slotImage(R.drawable.cherry, shape.cherry));
     slotImages.add(new slotImage(R.drawable.bar2,   shape.bar2));
     slotImages.add(new slotImage(R.drawable.diamond, shape.diamond));
     slotImages.add(new slotImage(R.drawable.grape, shape.grape));
     slotImages.add(new slotImage(R.drawable.seven, shape.seven));
     slotImages.add(new slotImage(R.drawable.watermelon, shape.watermelon));
     slotImages.add(new slotImage(R.drawable.bar2,   shape.bar2));
     slotImages.add(new slotImage(R.drawable.grape, shape.grape));
   
     slotImages.add(new slotImage(R.drawable.orange, shape.orange));
     slotImages.add(new slotImage(R.drawable.bar1  , shape.bar1));
     slotImages.add(new slotImage(R.drawable.bell,   shape.bell));
     slotImages.add(new slotImage(R.drawable.cash   , shape.cash));
     slotImages.add(new slotImage(R.drawable.cherry, shape.cherry));
     slotImages.add(new slotImage(R.drawable.bar2,   shape.bar2));
     slotImages.add(new slotImage(R.drawable.diamond, shape.diamond));
     slotImages.add(new slotImage(R.drawable.grape, shape.grape));
     slotImages.add(new slotImage(R.drawable.seven, shape.seven));
     slotImages.add(new slotImage(R.drawable.watermelon, shape.watermelon));
     
     // Alternate strips of 22 cells each, read only when a reel in group 4-6 or 7-9 stops; the
     // columns themselves all show slotImages.
     slotImages2.add(new slotImage(R.drawable.bar2,    shape.bar2));
     slotImages2.add(new slotImage(R.drawable.watermelon, shape.watermelon));
     slotImages2.add(new slotImage(R.drawable.seven, shape.seven));
     slotImages2.add(new slotImage(R.drawable.diamond, shape.diamond));
     slotImages2.add(new slotImage(R.drawable.orange,  shape.orange));
     slotImages2.add(new slotImage(R.drawable.bell,   shape.bell));
     slotImages2.add(new slotImage(R.drawable.cash   , shape.cash));
     slotImages2.add(new slotImage(R.drawable.cherry, shape.cherry));
     slotImages2.add(new slotImage(R.drawable.grape,   shape.grape));
     slotImages2.add(new slotImage(R.drawable.bar1,    shape.bar1));
     slotImages2.add(new slotImage(R.drawable.seven, shape.seven));
     slotImages2.add(new slotImage(R.drawable.bar2,   shape.bar2));
     
     slotImages2.add(new slotImage(R.drawable.bar1,    shape.bar1));
     slotImages2.add(new slotImage(R.drawable.watermelon, shape.watermelon));
     slotImages2.add(new slotImage(R.drawable.seven, shape.seven));
     slotImages2.add(new slotImage(R.drawable.diamond, shape.diamond));
     slotImages2.add(new slotImage(R.drawable.orange,  shape.orange));
     slotImages2.add(new slotImage(R.drawable.bell,   shape.bell));
     slotImages2.add(new slotImage(R.drawable.cash   , shape.cash));
     slotImages2.add(new slotImage(R.drawable.cherry, shape.cherry));
     slotImages2.add(new slotImage(R.drawable.grape,   shape.grape));
     slotImages2.add(new slotImage(R.drawable.bar2,   shape.bar2));
     
     slotImages3.add(new slotImage(R.drawable.grape, shape.grape ));
	 slotImages3.add(new slotImage(R.drawable.bar1, shape.bar1 ));
	 slotImages3.add(new slotImage(R.drawable.diamond, shape.diamond ));
	 slotImages3.add(new slotImage(R.drawable.bell, shape.bell ));
	 slotImages3.add(new slotImage(R.drawable.seven, shape.seven ));
	 slotImages3.add(new slotImage(R.drawable.watermelon, shape.watermelon ));
	 slotImages3.add(new slotImage(R.drawable.cash, shape.cash ));
	 slotImages3.add(new slotImage(R.drawable.cherry, shape.cherry ));
	 slotImages3.add(new slotImage(R.drawable.bar2, shape.bar2 ));
	 slotImages3.add(new slotImage(R.drawable.orange, shape.orange ));
	 
	 slotImages3.add(new slotImage(R.drawable.diamond, shape.diamond ));
	 slotImages3.add(new slotImage(R.drawable.seven, shape.seven ));
	 slotImages3.add(new slotImage(R.drawable.grape, shape.grape ));
	 slotImages3.add(new slotImage(R.drawable.bar1, shape.bar1 ));
	 slotImages3.add(new slotImage(R.drawable.diamond, shape.diamond ));
	 
	 slotImages3.add(new slotImage(R.drawable.bell, shape.bell ));
	 slotImages3.add(new slotImage(R.drawable.seven, shape.seven ));
	 slotImages3.add(new slotImage(R.drawable.watermelon, shape.watermelon ));
	 slotImages3.add(new slotImage(R.drawable.cash, shape.cash ));
	 slotImages3.add(new slotImage(R.drawable.cherry, shape.cherry ));
	 slotImages3.add(new slotImage(R.drawable.bar2, shape.bar2 ));
	 slotImages3.add(new slotImage(R.drawable.orange, shape.orange ));
	

	 // Single winner strip image; displayWinSlotPos moves within it in steps of nWinScrollHeight.
	 slotImages4.add(new slotImage(R.drawable.diamondwin, shape.orange ));
	
     
    // Line order matters: determineSpin reads each index as a fixed set of three reels, the lines
    // dialog maps checkboxes by the same index and the saved string stores one character per
    // index.
    betLine line;
    line = new betLine(R.id.line2,R.id.line21);
    
    betLines.add(line);
    line = new betLine(R.id.line1,R.id.line11);
    betLines.add(line);
    line = new betLine(R.id.line3,R.id.line31);
    betLines.add(line);
    
    line = new betLine(R.id.line4,R.id.line41);
    betLines.add(line);
    line = new betLine(R.id.line5,R.id.line51);
    betLines.add(line);
    
    line = new betLine(R.id.lineVert1,R.id.lineVert11);
    betLines.add(line);
    line = new betLine(R.id.lineVert2,R.id.lineVert21);
    betLines.add(line);
    line = new betLine(R.id.lineVert3,R.id.lineVert31);
    betLines.add(line);
    
    
    deselectAllLines();
    nBetLInes = 0;
    String strActive = com.ts.utility.usageDB.getValue("betlines", "");
    if(strActive.compareTo("")!=0)
    {
    	for(int i=0;i<8;i++)
		{
    		betLine bl = betLines.get(i);
    		bl.active = false;
    		String strSub = strActive.substring(i,i+1);
    		if(strSub.compareTo("1")==0)
    		{
    			bl.active = true;
    			nBetLInes++;
    			bl.lineImage1.setVisibility(View.VISIBLE);
    		}
    		
		}
    }
    else
    {
    	for(int i=0;i<8;i++)
		{
    		betLine bl = betLines.get(i);
    		bl.active = false;
    		if(i == 0)
    		{
    			bl.active = true;
    			nBetLInes++;
    			bl.lineImage1.setVisibility(View.VISIBLE);
    		}
    		
		}
    }
    
    lblCredits.setText(nCredits +" ");
    lblGamesPlayed.setText(nGamesPlayed+" ");
    lblWinnerPaid.setText("0 ");
    lblBet.setText( ((bet_ratio * nBetLInes))  + " ");
    lblLines.setText(nBetLInes +" ");
    
   
    
     // Shaking spins only when no spin or flash is in progress, which bSpinning tracks.
     mShaker = new shakelistner(this);
     mShaker.setOnShakeListener(new shakelistner.OnShakeListener() 
     {

         public void onShake() 
         {
             if(!bSpinning)
             {
             spinWheels();
             }
         }
     });


     
	 
	 // Reel setup needs the row sizes chosen above.
	 initSlotWheel();
	 initializeAds();
	 	
	 challengeMain.initChallenge();
	 
	 TiddaASUP.updateDownload("ninewheel");
	 
	 
  }//End onCreate
 
/**
 * Hides both images of every line and clears its state and bet; callers must set lines active
 * again and recount nBetLInes.
 */
void deselectAllLines()
{
	nCurrentLineIndx =0;
	for(int i=0;i<betLines.size();i++)
	{
		betLine bl = betLines.get(i);
		bl.lineImage.setVisibility(View.INVISIBLE);
		bl.lineImage1.setVisibility(View.INVISIBLE);
		bl.active = false;
		bl.lineFlashIndex = 0;
		bl.lineBetAmount = 0;
	}
}


/**
 * For the Korean locale in Korea only, hides the apps button and shows a banner image for six
 * seconds before hiding it on the UI thread; elsewhere the banner is hidden at once.
 */
void showStartingBanner()
{
	 Locale curLocale = getResources().getConfiguration().locale;
	 if((curLocale.getCountry().compareToIgnoreCase("kr")==0)&&(curLocale.getLanguage().compareToIgnoreCase("ko")==0))
	 {
		 butApp.setVisibility(View.INVISIBLE);
		 startingBannerImage.setImageResource(R.drawable.eightien);
		 startingBannerImage.bringToFront();
		 
		 flashBanner = new Timer();
			TimerTask ttFlash = new TimerTask()
			{
				@Override
				public void run()
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							startingBannerImage.setVisibility(View.GONE);
						}
					});
					// One run only, so its thread ends here.
					flashBanner.cancel();
				}
			};
			flashBanner.schedule(ttFlash,6000);
		 
	 }
	 else 
		 startingBannerImage.setVisibility(View.GONE);
}



/**
 * Starts one spin: stops any flashing from the last result, redraws line markers, takes the stake
 * or a free spin, disables bet, spin, reset and lines, puts each reel at its start offset and
 * launches one timer per reel. Results arrive later through performSpin and determineSpin, which
 * re-enable the buttons.
 */
void spinWheels()
{
	bRotateWinPos = false;
	// The old flash timer must stop first, or it would keep toggling line highlights over the new
	// spin.
	if(bFlashing)
	{
	  bFlashing = false;
	  timerFlash.cancel();
	  timerFlash.purge();
	  timerFlash = null;
	}
	 // Active lines show their marker only; highlights from the last win are hidden.
	 for(int i=0;i<betLines.size();i++)
	 {
	  betLine bl = betLines.get(i);
	  if(bl.active)
	  {
		bl.lineImage.setVisibility(View.INVISIBLE);
		bl.lineImage1.setVisibility(View.VISIBLE);
	  }
	  else
	  {
		bl.lineImage.setVisibility(View.INVISIBLE);
		bl.lineImage1.setVisibility(View.INVISIBLE);
	  }
	  
	 }
	
	 freeSpinImage.setVisibility(View.INVISIBLE);
	
	
	  // The spin sound plays from a one-shot timer 100 ms later, and is skipped if sound was
	  // switched off meanwhile.
	  if(bSound)
	  {
	  final Timer t = new Timer();
	  TimerTask tt = new TimerTask()
	  {
         @Override
         public void run() 
         {
        	 if(bSound)
        		 mySounds.playSound(mySounds.spin,1.0f);
        	 // One run only, so its thread ends here.
        	 t.cancel();
         }
	  };
	  t.schedule(tt, 100);
	  }

	 // Child count of the reel column, used by performSpin to wrap reels; the 22-cell strip plus
	 // the two padding cells from addImages gives 24.
	 nChildCount = wheel11.lyout.getChildCount();
	
	 bSpinning = true;
	 
	  bBackgroundSound = true;
	  
	  //Increment game plays
	  nGamesPlayed++;
	  lblGamesPlayed.setText(nGamesPlayed+" ");
	   
	  butBet.setBackgroundResource(R.drawable.butbetdisabled);
	  btSpin.setBackgroundResource(R.drawable.butspindisabled);
	  butReset.setBackgroundResource(R.drawable.butresetdisabled);
	  butSingleLine.setBackgroundResource(R.drawable.butsingledisabled);
	  
	  butBet.setEnabled(false);
	  btSpin.setEnabled(false);
	  butSingleLine.setEnabled(false);
	  butReset.setEnabled(false);
	  
	 
	  // A free spin costs nothing; otherwise the stake is multiplier times lines, so 500 credits
	  // at multiplier 2 with 4 lines leaves 492.
	  if(nFreeSpins>0)
	  {
		  nFreeSpins--;
		  starPlayer.setText(""+nFreeSpins);
		  starPlayer1.setText("  FREE SPINS");
	  }
	  else
	  {
		  //Decrement credits
		  nCredits -= (bet_ratio * nBetLInes);
		  lblCredits.setText(nCredits +" ");
		  //Update Top Score
		
		  if(scr != null)
	       {
		     // Restores the rank text that the free spin count replaced; without a successful
		     // lookup it asks for a first submission.
		     if((scr.status.compareToIgnoreCase("success")==0)&&(scr.rank.compareTo("")!=0))
		     {
		  	  starPlayer.setText(""+scr.rank);
		  	  starPlayer1.setText("  "+getString(R.string.myrank));
		     }
		     else
		     {
		    	 starPlayer.setText("");
			  	 starPlayer1.setText("  "+getString(R.string.firstsubmit));
		     }
	       }
		     else
		     { 
		    	 starPlayer.setText("");
		  	  starPlayer1.setText("  "+getString(R.string.firstsubmit));
		      }
	  }
	  
	 
	  
	  lblWinnerPaid.setText("0 ");
	  // Start offsets are whole rows plus half a row, different per reel; with shapeHeight 50,
	  // wheel11 starts at 175 and wheel23 at 475.
	  int nPos = shapeHeight / 2;
	  wheel11.resetSpin(shapeHeight*3+nPos);	
	  wheel12.resetSpin(shapeHeight*4+nPos);		
	  wheel13.resetSpin(shapeHeight*5+nPos);
	  
	  wheel21.resetSpin(shapeHeight*6+nPos);	
	  wheel22.resetSpin(shapeHeight*7+nPos);		
	  wheel23.resetSpin(shapeHeight*9+nPos);
	  
	  wheel31.resetSpin(shapeHeight*2+nPos);	
	  wheel32.resetSpin(shapeHeight*8+nPos);		
	  wheel33.resetSpin(shapeHeight*6+nPos);
		
	 
	  // Reels must be SPINNING before their first tick, since performSpin cancels the timer of a
	  // reel it finds STOPPED or WIN.
	  wheel11.state = slotwheel.gameState.SPINNING;
	  wheel12.state = slotwheel.gameState.SPINNING;
	  wheel13.state = slotwheel.gameState.SPINNING;
	  
	  wheel21.state = slotwheel.gameState.SPINNING;
	  wheel22.state =slotwheel.gameState.SPINNING;
	  wheel23.state = slotwheel.gameState.SPINNING;
	  
	  wheel31.state = slotwheel.gameState.SPINNING;
	  wheel32.state = slotwheel.gameState.SPINNING;
	  wheel33.state = slotwheel.gameState.SPINNING;
	  
	   
	
		// Each reel ticks at its own period, from 50 ms for wheel11 up to 180 ms for wheel33, so
		// they move at different speeds.
		t11 = new Timer(false);
		t12 = new Timer(false);
		t13 = new Timer(false);
		animationRoutine11 = new AnimationRoutine(wheel11,t11);
		animationRoutine12 = new AnimationRoutine(wheel12,t12);
		animationRoutine13 = new AnimationRoutine(wheel13,t13);
		t11.schedule(animationRoutine11, 40, 50);
		t12.schedule(animationRoutine12, 70, 70);
		t13.schedule(animationRoutine13, 80, 80);
		
		t21 = new Timer(false);
		t22 = new Timer(false);
		t23 = new Timer(false);
		animationRoutine21 = new AnimationRoutine(wheel21,t21);
		animationRoutine22 = new AnimationRoutine(wheel22,t22);
		animationRoutine23 = new AnimationRoutine(wheel23,t23);
		t21.schedule(animationRoutine21, 100, 100);
		t22.schedule(animationRoutine22, 110, 110);
		t23.schedule(animationRoutine23, 120, 120);
		
		t31 = new Timer(false);
		t32 = new Timer(false);
		t33 = new Timer(false);
		animationRoutine31 = new AnimationRoutine(wheel31,t31);
		animationRoutine32 = new AnimationRoutine(wheel32,t32);
		animationRoutine33 = new AnimationRoutine(wheel33,t33);
		t31.schedule(animationRoutine31, 130, 130);
		t32.schedule(animationRoutine32, 150, 150);
		t33.schedule(animationRoutine33, 180, 180);


}



 Timer t11,t12,t13;
 Timer t21,t22,t23;
 Timer t31,t32,t33;
 ImageView imStar;

 /**
  * Binds the reel views, fills them with images, ties each reel object to its scroll view, layout
  * and number, places the reels at their first positions and prepares, without scheduling, the
  * placement tasks that the first onResume runs. It also starts the top image rotation.
  */
 void initSlotWheel()
 {
	
	lyout11 = (LinearLayout)findViewById(R.id.layout11);
	lyout12 = (LinearLayout)findViewById(R.id.layout12);
	lyout13 = (LinearLayout)findViewById(R.id.layout13);
	
	lyout21 = (LinearLayout)findViewById(R.id.layout21);
	lyout22 = (LinearLayout)findViewById(R.id.layout22);
	lyout23 = (LinearLayout)findViewById(R.id.layout23);
	
	lyout31 = (LinearLayout)findViewById(R.id.layout31);
	lyout32 = (LinearLayout)findViewById(R.id.layout32);
	lyout33 = (LinearLayout)findViewById(R.id.layout33);

	lyout4 	= (LinearLayout)findViewById(R.id.layout4);
	
	 //Touch listeners swallow all events so the wheels can only be scrolled by code
	 ScrollView scr11 = (ScrollView)findViewById(R.id.scroll11);
	 scr11.setOnTouchListener(new View.OnTouchListener()
	 {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
			   return true;
			}
	 });
	 
	 ScrollView scr12 = (ScrollView)findViewById(R.id.scroll12);
	 scr12.setOnTouchListener(new View.OnTouchListener()
	 {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
			   return true;
			}
	 });
	 
	 ScrollView scr13 = (ScrollView)findViewById(R.id.scroll13);
	 scr13.setOnTouchListener(new View.OnTouchListener()
	 {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
			   return true;
			}
	 });
	 
	 ScrollView scr21 = (ScrollView)findViewById(R.id.scroll21);
	 scr21.setOnTouchListener(new View.OnTouchListener()
	 {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
			   return true;
			}
	 });
	 
	 ScrollView scr22 = (ScrollView)findViewById(R.id.scroll22);
	 scr22.setOnTouchListener(new View.OnTouchListener()
	 {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
			   return true;
			}
	 });
	
	 ScrollView scr23 = (ScrollView)findViewById(R.id.scroll23);
	 scr23.setOnTouchListener(new View.OnTouchListener()
	 {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
			   return true;
			}
	 });
	 
	 ScrollView scr31 = (ScrollView)findViewById(R.id.scroll31);
	 scr31.setOnTouchListener(new View.OnTouchListener()
	 {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
			   return true;
			}
	 });
	 
	 ScrollView scr32 = (ScrollView)findViewById(R.id.scroll32);
	 scr32.setOnTouchListener(new View.OnTouchListener()
	 {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
			   return true;
			}
	 });
	 
	 ScrollView scr33 = (ScrollView)findViewById(R.id.scroll33);
	 scr33.setOnTouchListener(new View.OnTouchListener()
	 {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
			   return true;
			}
	 });
	 
	 ScrollView scr4 = (ScrollView)findViewById(R.id.scroll4);
	 scr4.setOnTouchListener(new View.OnTouchListener()
	 {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
			   return true;
			}
	 });
	
	 scr4.setSmoothScrollingEnabled(true);
	 scr4.fling(3);
	 
	 // All nine columns show slotImages; the winner strip gets its own list and row height.
	 addImages(lyout11,slotImages);
	 addImages(lyout12,slotImages);
	 addImages(lyout13,slotImages);
	 
	 addImages(lyout21,slotImages);
	 addImages(lyout22,slotImages);
	 addImages(lyout23,slotImages);
	 
	 addImages(lyout31,slotImages);
	 addImages(lyout32,slotImages);
	 addImages(lyout33,slotImages);
	 
	 addImages1(lyout4,slotImages4);
	
	 scr11.setMeasureAllChildren(true);
	 scr12.setMeasureAllChildren(true);
	 scr13.setMeasureAllChildren(true);
	 
	 scr21.setMeasureAllChildren(true);
	 scr22.setMeasureAllChildren(true);
	 scr23.setMeasureAllChildren(true);
	 
	 scr31.setMeasureAllChildren(true);
	 scr32.setMeasureAllChildren(true);
	 scr33.setMeasureAllChildren(true);
	 
	 scr4.setMeasureAllChildren(true);
	
	 // Reel numbers 1 to 9 decide which list performSpin scores a stopped reel from; the winner
	 // strip takes 4 as well but gets no animation task.
	 wheelInit(wheel11,scr11,lyout11,1);
	 wheelInit(wheel12,scr12,lyout12,2);
	 wheelInit(wheel13,scr13,lyout13,3);
	 
	 wheelInit(wheel21,scr21,lyout21,4);
	 wheelInit(wheel22,scr22,lyout22,5);
	 wheelInit(wheel23,scr23,lyout23,6);
	 
	 wheelInit(wheel31,scr31,lyout31,7);
	 wheelInit(wheel32,scr32,lyout32,8);
	 wheelInit(wheel33,scr33,lyout33,9);
	 
	 wheelInit(wheel4,scr4,lyout4,4);
	 
	 scr4.setFadingEdgeLength(0);
	  // First positions are whole rows plus half a row, like the spin starts.
	  wheel11.resetSpin(shapeHeight*6+shapeHeight/2);	
	  wheel12.resetSpin(shapeHeight*7+shapeHeight/2);		
	  wheel13.resetSpin(shapeHeight*9+shapeHeight/2);
	  
	  wheel21.resetSpin(shapeHeight*3+shapeHeight/2);	
	  wheel22.resetSpin(shapeHeight*4+shapeHeight/2);		
	  wheel23.resetSpin(shapeHeight*5+shapeHeight/2);
	  
	  wheel31.resetSpin(shapeHeight*2+shapeHeight/2);	
	  wheel32.resetSpin(shapeHeight*6+shapeHeight/2);		
	  wheel33.resetSpin(shapeHeight*8+shapeHeight/2);
	  wheel4.resetSpin(0);
	  wheel4.scr1.smoothScrollTo(0, wheel4.n+8);
		
	 
		// Created but not scheduled: onResume schedules each task once after 200 ms, and
		// performSpin then scrolls a reel still in INIT state to its position n, marks it STOPPED
		// and cancels its timer.
		t11 = new Timer(false);
		t12 = new Timer(false);
		t13 = new Timer(false);
		animationRoutine11 = new AnimationRoutine(wheel11,t11);
		animationRoutine12 = new AnimationRoutine(wheel12,t12);
		animationRoutine13 = new AnimationRoutine(wheel13,t13);
		
		t21 = new Timer(false);
		t22 = new Timer(false);
		t23 = new Timer(false);
		animationRoutine21 = new AnimationRoutine(wheel21,t21);
		animationRoutine22 = new AnimationRoutine(wheel22,t22);
		animationRoutine23 = new AnimationRoutine(wheel23,t23);
		
		
		t31 = new Timer(false);
		t32 = new Timer(false);
		t33 = new Timer(false);
		animationRoutine31 = new AnimationRoutine(wheel31,t31);
		animationRoutine32 = new AnimationRoutine(wheel32,t32);
		animationRoutine33 = new AnimationRoutine(wheel33,t33);
		

		 // Top image rotation: every two seconds, and only while bRotateWinPos is set, the next
		 // frame is set on the UI thread.
		 final ImageView img = (ImageView)findViewById(R.id.slottop1);
		
		 t4 = new Timer(false);
			TimerTask tt = new TimerTask()
			{
              int nImgIndx = 0;
			    
				@Override
				public void run()
				{
					if(bRotateWinPos == true)
					{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// nImgIndx lives in the task and is touched only on the UI thread. The
							// first tick shows slottop1; after that the frames cycle slottop2,
							// slottop3, slottop4.
							if(nImgIndx==0)
							{
								img.setImageResource(R.drawable.slottop1);
								nImgIndx = 1;
							}
							else if(nImgIndx==1)
							{
								img.setImageResource(R.drawable.slottop2);
								nImgIndx = 2;
							}
							else if(nImgIndx==2)
							{
								img.setImageResource(R.drawable.slottop3);
								nImgIndx = 3;
							}
							else if(nImgIndx==3)
							{
								img.setImageResource(R.drawable.slottop4);
								nImgIndx = 1;
							}
						}
					});
					
					}
				}
			};
			t4.schedule(tt,2000, 2000);
			
 }
 
 /**
  * wheelNo is set after init and is what performSpin groups reels by.
  */
 void wheelInit(final slotwheel wheel,ScrollView scr,LinearLayout layout,int wheelno)
 {
	  wheel.setScrollView(scr);
	  wheel.setLinearLayout(layout);
	  wheel.init();
	  wheel.wheelNo = wheelno;
 }
 
  /**
   * Saves the same fields as updateScore, stops the top image rotation and pauses shake detection.
   */
  @Override
  public void onPause() 
  {
	  
	  oScore.setSound(bSound);
	  oScore.setAmount(nCredits);
	  oScore.setBet(bet_ratio);
	  oScore.setLines(nBetLInes);
	  oScore.setGames(nGamesPlayed);
	  oScore.updateScore();
	  bRotateWinPos = false;
	  mShaker.pause(); 
	  super.onPause();
  }

  
  /**
   * Resumes shake detection and the top image rotation. On the first resume only, looks up the
   * rank and runs each reel's placement task once; scheduling the same tasks a second time would
   * throw, which bFirstTime prevents.
   */
  @Override
  public void onResume() 
  {
	  bRotateWinPos = true;
	  mShaker.resume(); 
	  super.onResume();
	  if(bFirstTime)
	  {
		  updateTopScore();
		  bFirstTime = false;
		   t11.schedule(animationRoutine11, 200);
		   t12.schedule(animationRoutine12, 200);
		   t13.schedule(animationRoutine13, 200);
			
		   t21.schedule(animationRoutine21, 200);
		   t22.schedule(animationRoutine22, 200);
		   t23.schedule(animationRoutine23, 200);
			
		   t31.schedule(animationRoutine31, 200);
		   t32.schedule(animationRoutine32, 200);
		   t33.schedule(animationRoutine33, 200);
		   
	  }
  }
  
 
  /**
   * Marks the line at imgIndex active on the UI thread; imgIndex must be set, to a valid betLines
   * index, before the task is scheduled.
   */
  class ttSelectLine extends TimerTask
  {
	  int imgIndex;
	  
	  @Override
	  public void run() 
	  {
		  runOnUiThread(new Runnable() {
	         @Override
	         public void run() 
	         {
	        	 betLine bl = betLines.get(imgIndex);
	        	 bl.lineImage1.setVisibility(View.VISIBLE);
	        	 bl.lineImage.setVisibility(View.INVISIBLE);
	        	 bl.active = true;
	         }
		  });
	  }
  }


  /**
   * Timer task for one reel. Ticks arrive on the timer thread, so each one posts performSpin to
   * the UI thread, which owns the views and all reel state; the timer is passed along so
   * performSpin can cancel it.
   */
  private class AnimationRoutine extends TimerTask 
	{
		
		slotwheel wheel;
		Timer timer;
		
        public AnimationRoutine(slotwheel slotWheel,Timer animTimer)
        {
               wheel = slotWheel;
               timer = animTimer;
        }

        
        public void run() 
        {
               runOnUiThread(new Runnable() 
               {
                     @Override
                     public void run()
                     {
                            performSpin(wheel,timer);
                     }
               });
        }
  }
  
  
  
  
  
  /**
   * Scrolls the winner strip by whole rows: with nWinScrollHeight 70, index 2 scrolls to 144.
   */
  void displayWinSlotPos(int index)
  {
	  
	  wheel4.scr1.smoothScrollTo(0, nWinScrollHeight*index+4);
  }
  
  /**
   * Hidden lines are INVISIBLE, which keeps the layout space. The free-spin overlay follows the
   * lines when any flashing line won a free spin.
   */
  void showHideLines(boolean bShow)
  {
	  int show = View.INVISIBLE;
	  if(bShow)
	   show = View.VISIBLE;
	  
	  boolean bFreeSpin = false;
	  for(int i=0;i<flashLines.size();i++)
	  {
		  betLine bl = flashLines.get(i);
		  if(bl.freeSpin)
			  bFreeSpin = true;
		  bl.lineImage.setVisibility(show);
	  }
	  if(bFreeSpin)
	   freeSpinImage.setVisibility(show);
  }
  /**
   * Flashes the winning lines: odd toggles show the highlights, even ones hide them. After seven
   * toggles, with the highlights left shown, the next tick ends the flash, clears bSpinning so
   * shaking works again and restarts the top image rotation.
   */
  class flashRedIndicator extends TimerTask
  {
	   public int currentindex;
        
	    @Override
		public void run() 
		{
			  runOnUiThread(new Runnable() 
			  {
			         @Override
			         public void run() 
			         {

						 if(bFlashing == true)
						 {
						 
						   // With the 400 ms period of a paying result, toggles fall at 200 to
						   // 2600 ms and the flash ends at 3000 ms.
						   if(flashTimes>=7)
						   {
							   bSpinning = false;
							   if(timerFlash != null)
							   {
							      timerFlash.cancel();
							      timerFlash = null;
							      bFlashing = false;
							      bRotateWinPos = true;
							   }
						   }
						   else
						   {
							   flashTimes++;
							   if(flashTimes%2==0)
							   {
							    showHideLines(false);
							   }
							   else
							   {
							    showHideLines(true);
							   }
						   }
					   
					   }
		         }
			  });
		}
  }
  
  private void addImages1(LinearLayout ly,List<slotImage> imgList)
  {
	  ly.removeAllViews();
	  // Full width, and each row is nWinScrollHeight tall so displayWinSlotPos steps land on row
	  // edges.
	  LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,nWinScrollHeight);
	  
	  for(int i=0;i<imgList.size();i++)
	     {
		  ImageView img = new ImageView(this);
		  int nRes    = imgList.get(i).shapeRes;
		 
		  img.setImageResource(nRes);
		  img.setScaleType(ImageView.ScaleType.FIT_XY);
		  
		  ly.addView(img,p);
	     }
  }
  /**
   * Fills a reel column: one padding cell copied from entry 5, every entry in order, then one
   * copied from entry size - 6 (entry 16 of 22). The list needs at least six entries.
   */
  private void addImages(LinearLayout ly,List<slotImage> imgList)
  {
	  ly.removeAllViews();
	  
	  int nWidth = shapeWidth;
	  int nHeight = shapeHeight;
	  
	  ImageView img1 = new ImageView(this);
	  int nRes1    = imgList.get(5).shapeRes;
	  
	  img1.setImageResource(nRes1);
	  
	  LayoutParams p1 = new LayoutParams(nWidth,nHeight);
	  img1.setScaleType(ImageView.ScaleType.FIT_XY);
	  ly.addView(img1,p1);
	  
	  
	  for(int i=0;i<imgList.size();i++)
	     {
		  ImageView img = new ImageView(this);
		  int nRes    = imgList.get(i).shapeRes;
		 
		  img.setImageResource(nRes);
		  
		  LayoutParams p = new LayoutParams(nWidth,nHeight);
		  img.setScaleType(ImageView.ScaleType.FIT_XY);
		  ly.addView(img,p);
		  
	     }
	  
	  ImageView img11 = new ImageView(this);
	  nRes1    = imgList.get(imgList.size() - 6).shapeRes;
	  
	  img11.setImageResource(nRes1);
	  
	  LayoutParams p11 = new LayoutParams(nWidth,nHeight);
	  img11.setScaleType(ImageView.ScaleType.FIT_XY);
	  ly.addView(img11,p11);
  }
  

  /**
   * One tick for one reel. A reel in INIT jumps to its position and stops; once all nine are
   * STOPPED the tick scores the spin; a reel already finished has its timer cancelled; otherwise
   * the reel advances, wrapping back until it has done three cycles, then stops on a random row.
   */
  void performSpin(slotwheel wheel,final Timer timer)
  {
	  if(wheel.state == slotwheel.gameState.INIT)
	  {
		  wheel.scr1.scrollTo(0,wheel.n);
		  wheel.state = slotwheel.gameState.STOPPED;
		  // The one-shot run is over, so its timer ends.
		  timer.cancel();
	  }
	  else if((wheel31.state==slotwheel.gameState.STOPPED)&&(wheel32.state==slotwheel.gameState.STOPPED)&&(wheel33.state==slotwheel.gameState.STOPPED)&&
			  (wheel11.state==slotwheel.gameState.STOPPED)&&(wheel12.state==slotwheel.gameState.STOPPED)&&(wheel13.state==slotwheel.gameState.STOPPED)&&
			  (wheel21.state==slotwheel.gameState.STOPPED)&&(wheel22.state==slotwheel.gameState.STOPPED)&&(wheel23.state==slotwheel.gameState.STOPPED))
	  {
		  
			  // Setting this reel to WIN breaks the all-STOPPED condition, so determineSpin runs
			  // once per spin even if other reels still have a pending tick.
			  timer.cancel();
			  wheel.state = slotwheel.gameState.WIN;
				
			
			  determineSpin();
			  nPlaySpinSound = 0;
		
	  }
	  else if((wheel.state==slotwheel.gameState.STOPPED)||(wheel.state==slotwheel.gameState.WIN)||(wheel.state==slotwheel.gameState.LOSE))
	  {
		  timer.cancel();
	  }
	  else
	  {
		  // Stop check: on the third cycle, once the scroll is past nStopCount - 3 rows (300 px or
		  // more at shapeHeight 50 and nStopCount 8), the reel stops.
		  int nScrollY = wheel.scr1.getScrollY();
		  
		  nPlaySpinSound++;
		   
		  //stops the wheel
		  if((wheel.nSpins == 3)&&((nScrollY/shapeHeight)>(nStopCount-3)))
		  {
			  if(wheel.state!=slotwheel.gameState.STOPPED)
			  {
			  wheel.state = slotwheel.gameState.STOPPED;
			   // Picks row 1 to 10 and smooth-scrolls there; for 4 at shapeHeight 50 the target is
			   // 225 and imageListIndex is 3.
			   int nTmp =rd.nextInt(10);
			   nTmp++;
			   wheel.n =Math.round((shapeHeight * nTmp)) + (shapeHeight/2);
			   
			  wheel.scr1.smoothScrollTo(0, wheel.n);
			  wheel.imageListIndex =nTmp - 1;
			  slotImage img =  slotImages.get(0);
			  
			  // The symbol comes from the reel group's list: reels 1-3 use slotImages, 4-6
			  // slotImages2, 7-9 slotImages3; any other number keeps entry 0.
			  if((wheel.wheelNo == 1)||(wheel.wheelNo == 2)||(wheel.wheelNo == 3))
			  {
				   img = slotImages.get(nTmp-1);
			  }
			  else if((wheel.wheelNo == 4)||(wheel.wheelNo == 5)||(wheel.wheelNo == 6))
			  {
				   img = slotImages2.get(nTmp-1);
			  }
			  else if((wheel.wheelNo == 7)||(wheel.wheelNo == 8)||(wheel.wheelNo == 9))
			  {
				   img = slotImages3.get(nTmp-1);
			  }
			 
			  wheel.selectedIndex = img.enmImage;
			  
			  }
		  }
		  else
		  {
			   
			  // Wraps a reel that has passed (nChildCount - 13) rows back to row 8 and counts a
			  // cycle; with 24 children and shapeHeight 50, a reel beyond 550 px returns to 425
			  // and this tick moves it to 480.
			  if((wheel.n > ((nChildCount - 13) * shapeHeight )) && (wheel.nSpins<3))
		      {
			    
				  wheel.nSpins++;
				   wheel.n = shapeHeight * 8 + (shapeHeight/2);
				
		      }
			  // Each tick moves one row plus 5 px, so positions are not row-aligned while
			  // spinning.
			  wheel.n+=(shapeHeight+5);
			  
			 wheel.scr1.scrollTo(0,wheel.n);
		  }
		  
	  }
  }
  
  /**
   * determineSpin uses levels 1, 2 and 3 for growing wins and 8 for a loss.
   */
  private void winSound(int nWin)
  {
	  if(bSound)
	  {
	  if(nWin == 1)
	         mySounds.playSound(mySounds.bonushole,1.0f);
	  else if(nWin == 2)
	         mySounds.playSound(mySounds.coinso2,1.0f);
	  else if(nWin == 3)
	         mySounds.playSound(mySounds.cashfalling,1.0f);
	  else if(nWin == 4)
	         mySounds.playSound(mySounds.cashreg,1.0f);
	  else if(nWin == 8)
		     mySounds.playSound(mySounds.vol,1.0f); 
	  }
  }
  
  /**
   * Scores one line from its three symbols and returns the payout before the multiplier. Branches
   * are tried in order and the first match wins: three equal paying symbols, a cherry pair, a bell
   * pair, a bar1 pair, then a single cherry. Free-spin results return 0 but add to nFreeSpins and
   * set bFreeSpins and the line's freeSpin; lineFlashIndex is set only on a match.
   */
  private int determineLineWin(betLine blne,shape index1,shape index2,shape index3)
  {
	  int nWin = 0;
	  blne.freeSpin =false;
	  // Bell is not in this list, so three bells fall through to the bell pair and pay 5.
	  if((index1 == index2)&&(index2==index3)&&((index2==shape.diamond)||(index2==shape.bar1)||
    		 (index2==shape.cash)||(index2==shape.seven)||(index2==shape.cherry)||(index2==shape.grape)||
    		 (index2==shape.orange)||(index2==shape.watermelon)||(index2==shape.bar2)))
	  {
      
      // Three of a kind pays 1200 for diamond, 500 for cash, 50 for seven, 30 for bar1 and 20 for
      // any of the four fruits.
      if(index2 == shape.diamond)
      {
	     nWin = 1200;
         blne.lineFlashIndex = 0;
      }
      else if(index2 == shape.bar1)
      {
	   nWin =30;
      blne.lineFlashIndex = 3;
      }
      else if((index2 == shape.cherry)||(index2 == shape.grape)||(index2 == shape.orange)||(index2 == shape.watermelon))
      {
	      nWin = 20;
         blne.lineFlashIndex = 4;
      }
      else if(index2 == shape.cash)
      {
	  nWin = 500;
      blne.lineFlashIndex = 1;
      }
      else if(index2 == shape.seven)
      {
    	  nWin = 50;
          blne.lineFlashIndex = 2;
          
      }
      else if(index2 == shape.bar2)
      {
    	  // Three bar2 pay nothing but add two free spins.
    	  nWin = 0;
    	  nFreeSpins += 2;
    	  bFreeSpins = true;
    	  blne.lineFlashIndex = 8;
    	  blne.freeSpin = true;
          
      }
  }
  else if(((index1 == index2)&&(index1==shape.cherry))||((index2 == index3)&&(index2==shape.cherry))||((index1 == index3)&&(index1==shape.cherry)))
  {
	  // Pair checks compare each of the three position pairs, so matching symbols need not be
	  // adjacent: cherry, bell, cherry pays 10.
	  nWin = 10;
      blne.lineFlashIndex = 5;
      
  }
  else if(((index1 == index2)&&(index1==shape.bell))||((index2 == index3)&&(index2==shape.bell))||((index1 == index3)&&(index1==shape.bell)))
  {
	  nWin = 5;
      blne.lineFlashIndex = 6;
      
  }
  else if(((index1 == index2)&&(index1==shape.bar1))||((index2 == index3)&&(index2==shape.bar1))||((index1 == index3)&&(index1==shape.bar1)))
  {
	   // A bar1 pair gives one free spin and no payout, and it hides a single cherry: bar1,
	   // cherry, bar1 pays 0.
	   nFreeSpins += 1;
	   bFreeSpins = true;
	   blne.freeSpin = true;
	  nWin = 0;
      blne.lineFlashIndex =9;
      
  }
  else if((index1==shape.cherry)||(index2==shape.cherry)||(index3==shape.cherry))
  {
	  // A lone cherry pays 2; bell, bell, cherry pays 5 because the bell pair is checked first.
	  nWin = 2;
      blne.lineFlashIndex = 7;
     
  }
  return nWin;
  }
  
  /**
   * Scores the finished spin. Each active line reads its three reels' stopped indexes from
   * slotImages, lines that pay or award free spins go into flashLines and payouts add up; then the
   * balance, labels, sounds, flashing and button states are updated.
   */
  private void determineSpin()
  {
	  int nWin = 0;
	  int idx1,idx2,idx3;
	  betLine blne;
	  slotImage img1,img2,img3;
	  boolean bFree = false;
	  // flashLines holds only this spin's lines; its first entry picks the winner strip row.
	  flashLines.clear();
	  for(int i=0;i<betLines.size();i++)
	  {
		  blne = betLines.get(i);
		 if(blne.active)
		 {
			 // Cleared per line so the flag reflects only the line being scored.
			 bFreeSpins = false;
			 //First Line
			 if(i ==0)
			 {
				 // Index 0 reads wheel21, wheel22, wheel23. Indexes 1 to 7 below read
				 // wheel31-32-33, wheel11-12-13, wheel31-22-13, wheel11-22-33, wheel11-21-31,
				 // wheel12-22-32 and wheel13-23-33.
				 idx1 = wheel21.imageListIndex;
				 idx2 = wheel22.imageListIndex;
				 idx3 = wheel23.imageListIndex;
				 
				 img1 = slotImages.get(idx1);
				 img2 = slotImages.get(idx2);
				 img3 = slotImages.get(idx3);
				 
				 int nPoints = determineLineWin(betLines.get(i),img1.enmImage,img2.enmImage,img3.enmImage);
				 if(nPoints>0)
				 {
					 flashLines.add(betLines.get(i));
					 nWin += nPoints;
					
				 }
				 else
				 {
					 // A line that paid nothing still flashes if it awarded free spins; bFree then
					 // marks the spin as having a free-spin result.
					 if(bFreeSpins)
					 {
						 if(nFreeSpins>0)
						 {
						 bFree = true;
						 flashLines.add(betLines.get(i));
						 }
					 }
				 }
			 }
			 else if(i ==1)
			 {
				 idx1 = wheel31.imageListIndex;
				 idx2 = wheel32.imageListIndex;
				 idx3 = wheel33.imageListIndex;
				 
				 img1 = slotImages.get(idx1);
				 img2 = slotImages.get(idx2);
				 img3 = slotImages.get(idx3);
				 
				 int nPoints = determineLineWin(betLines.get(i),img1.enmImage,img2.enmImage,img3.enmImage);
				 if(nPoints>0)
				 {
					 flashLines.add(betLines.get(i));
					 nWin += nPoints;
					
				 }
				 else
				 {
					 if(bFreeSpins)
					 {
						 if(nFreeSpins>0)
						 {
						 bFree = true;
						 flashLines.add(betLines.get(i));
						 }
					 }
				 }
					 
			 }
			 
			 else if(i ==2)
			 {
				 idx1 = wheel11.imageListIndex;
				 idx2 = wheel12.imageListIndex;
				 idx3 = wheel13.imageListIndex;
				 
				 img1 = slotImages.get(idx1);
				 img2 = slotImages.get(idx2);
				 img3 = slotImages.get(idx3);
				 
				 int nPoints = determineLineWin(betLines.get(i),img1.enmImage,img2.enmImage,img3.enmImage);
				 if(nPoints>0)
				 {
					 flashLines.add(betLines.get(i));
					 nWin += nPoints;
					
				 }
				 else
				 {
					 if(bFreeSpins)
					 {
						 if(nFreeSpins>0)
						 {
						 bFree = true;
						 flashLines.add(betLines.get(i));
						 }
					 }
				 }
					 
			 }
			 else if(i ==3)
			 {
				 idx1 = wheel31.imageListIndex;
				 idx2 = wheel22.imageListIndex;
				 idx3 = wheel13.imageListIndex;
				 
				 img1 = slotImages.get(idx1);
				 img2 = slotImages.get(idx2);
				 img3 = slotImages.get(idx3);
				 
				 int nPoints = determineLineWin(betLines.get(i),img1.enmImage,img2.enmImage,img3.enmImage);
				 if(nPoints>0)
				 {
					 flashLines.add(betLines.get(i));
					 nWin += nPoints;
					
				 }
				 else
				 {
					 if(bFreeSpins)
					 {
						 if(nFreeSpins>0)
						 {
						 bFree = true;
						 flashLines.add(betLines.get(i));
						 }
					 }
				 }
					 
			 }
			 
			 else if(i ==4)
			 {
				 idx1 = wheel11.imageListIndex;
				 idx2 = wheel22.imageListIndex;
				 idx3 = wheel33.imageListIndex;
				 
				 img1 = slotImages.get(idx1);
				 img2 = slotImages.get(idx2);
				 img3 = slotImages.get(idx3);
				 
				 int nPoints = determineLineWin(betLines.get(i),img1.enmImage,img2.enmImage,img3.enmImage);
				 if(nPoints>0)
				 {
					 flashLines.add(betLines.get(i));
					 nWin += nPoints;
					
				 }
				 else
				 {
					 if(bFreeSpins)
					 {
						 if(nFreeSpins>0)
						 {
						 bFree = true;
						 flashLines.add(betLines.get(i));
						 }
					 }
				 }
				
			 }
			 
			 else if(i ==5)
			 {
				 idx1 = wheel11.imageListIndex;
				 idx2 = wheel21.imageListIndex;
				 idx3 = wheel31.imageListIndex;
				 
				 img1 = slotImages.get(idx1);
				 img2 = slotImages.get(idx2);
				 img3 = slotImages.get(idx3);
				 
				 int nPoints = determineLineWin(betLines.get(i),img1.enmImage,img2.enmImage,img3.enmImage);
				 if(nPoints>0)
				 {
					 flashLines.add(betLines.get(i));
					 nWin += nPoints;
					
				 }
				 else
				 {
					 if(bFreeSpins)
					 {
						 if(nFreeSpins>0)
						 {
						 bFree = true;
						 flashLines.add(betLines.get(i));
						 }
					 }
				 }
					 
			 }
			 
			 else if(i ==6)
			 {
				 idx1 = wheel12.imageListIndex;
				 idx2 = wheel22.imageListIndex;
				 idx3 = wheel32.imageListIndex;
				 
				 img1 = slotImages.get(idx1);
				 img2 = slotImages.get(idx2);
				 img3 = slotImages.get(idx3);
				 
				 int nPoints = determineLineWin(betLines.get(i),img1.enmImage,img2.enmImage,img3.enmImage);
				 if(nPoints>0)
				 {
					 flashLines.add(betLines.get(i));
					 nWin += nPoints;
					
				 }
				 else
				 {
					 if(bFreeSpins)
					 {
						 if(nFreeSpins>0)
						 {
						 bFree = true;
						 flashLines.add(betLines.get(i));
						 }
					 }
				 }
					 
			 }
			 else if(i ==7)
			 {
				 idx1 = wheel13.imageListIndex;
				 idx2 = wheel23.imageListIndex;
				 idx3 = wheel33.imageListIndex;
				 
				 img1 = slotImages.get(idx1);
				 img2 = slotImages.get(idx2);
				 img3 = slotImages.get(idx3);
				 
				 int nPoints = determineLineWin(betLines.get(i),img1.enmImage,img2.enmImage,img3.enmImage);
				 if(nPoints>0)
				 {
					 flashLines.add(betLines.get(i));
					 nWin += nPoints;
					
				 }
				 else
				 {
					 if(bFreeSpins)
					 {
						 if(nFreeSpins>0)
						 {
						 bFree = true;
						 flashLines.add(betLines.get(i));
						 }
					 }
				 }
					 
			 }
			
		 } //if(blne.active)
	  }
	  
	  // Spin button art shows whether the next spin is free.
	  if(nFreeSpins>0)
	  {
	   btSpin.setBackgroundResource(R.drawable.spin_button1);
	  }
	  else
	  {
		   btSpin.setBackgroundResource(R.drawable.spin_button);    
	  }
	  
	  // Credits added this spin, reported to the challenge score; stays 0 on a loss or a
	  // free-spin-only result.
	  int nCredited = 0;
	  if(nWin>0)
	  {
		  // The winner strip shows the first line in flashLines, which may be a free-spin line
		  // added before a paying one.
		  int nFlsIndx = flashLines.get(0).lineFlashIndex;
		  displayWinSlotPos(nFlsIndx);
		  
		  // Any free spin forces level 3; otherwise 200 or more plays level 3, 41 to 199 level 2
		  // and up to 40 level 1.
		  if(bFree)
			   winSound(3);
		  else 
		  {
		     if(nWin>=200)
			 {
			   winSound(3);
			 }
		     else if(nWin>40 && nWin<200)
             {
                winSound(2);
             }else
			 {
			   winSound(1);
			 }
		  }
		  
		  // Payout is the line total times the multiplier: lines paying 30 and 10 at multiplier 2
		  // add 80 credits.
		  nCredits = nCredits + (bet_ratio * nWin);
		  nCredited = nWin * bet_ratio;
		  
		   lblCredits.setText(nCredits +" ");
		   lblWinnerPaid.setText((bet_ratio * nWin)  + " ");
		   flashTimes = 0;
		   // Flashing starts after 200 ms and toggles every 400 ms; bSpinning stays set until it
		   // ends.
		   timerFlash = new Timer();
		   flashRedIndicator tf = new flashRedIndicator();
		   tf.currentindex = 0;
		   timerFlash.schedule(tf, 200,400);
		   
		   bFlashing = true;
		   
		   // Balance and games played are saved here only when something was won.
		   oScore.saveCredits(""+nCredits, ""+nGamesPlayed);
	   
	  }
	  else if(bFree)
	  {
		  // Free spins without payout flash more slowly, toggling every 500 ms from 100 ms.
		  displayWinSlotPos(flashLines.get(0).lineFlashIndex);
		  winSound(3);
		  flashTimes = 0;
		   timerFlash = new Timer();
		   flashRedIndicator tf = new flashRedIndicator();
		   tf.currentindex = 0;
		   timerFlash.schedule(tf, 100,500);
		   
		   bFlashing = true;
	  }
	  else
	  {
		  // On a loss the round ends at once: shake spins and the top image rotation are allowed
		  // again.
		  winSound(8);
		  bSpinning = false;
		  bRotateWinPos = true;
	  }
		 challengeMain.addChallengeScore(this, nCredited);
	  
	  butReset.setBackgroundResource(R.drawable.reset_button);
	  btSpin.setEnabled(true);
	  
	  butReset.setEnabled(true);
	  // Spin and reset come back on for every result; bet and lines stay disabled while free spins
	  // remain, so the multiplier and lines cannot change during them.
	  if(nFreeSpins>0)
	  {
	   btSpin.setBackgroundResource(R.drawable.spin_button1);
	   butBet.setEnabled(false);
	   butSingleLine.setEnabled(false);
	   butBet.setBackgroundResource(R.drawable.butbetdisabled);
	   butSingleLine.setBackgroundResource(R.drawable.butsingledisabled);
	   
	   starPlayer.setText(""+nFreeSpins);
       starPlayer1.setText("  FREE SPINS");
	  }
	  else
	  {
		  btSpin.setBackgroundResource(R.drawable.spin_button);
    	  butSingleLine.setEnabled(true);
    	  butBet.setEnabled(true);
    	  butBet.setBackgroundResource(R.drawable.bet_button);
    	  butSingleLine.setBackgroundResource(R.drawable.singleline_button);
	  }
	  
	  // The rating prompt runs once per activity instance, on the 13th result: calls 1 to 12 raise
	  // nGmCount to 12.
	  if((bRatorShown==false)&&(nGmCount==12))
	  {
		  AppRater.APP_TITLE = "9 Wheel Slot";
			AppRater.APP_PNAME = "com.ts.ninewheel";
			AppRater.app_launched(this);	 
		  bRatorShown = true;
	  }
	  else
	  {
		  nGmCount++;
	  }
  }
  
  /**
   * Maps each symbol to a short text label; the default case returns "none".
   */
  String getImage(shape sp)
  {
	  String s;
	  switch(sp)
	  {
	    case cherry:
		  s = "cherry";
		  break;
      case bell:
          s = "bell";
          break;
      case cash:
          s = "cash";
          break;
      case seven:
          s = "7";
          break;
      case diamond:
          s = "diamond";
          break;
      case grape:
          s = "gape";
          break;
      case bar1:
          s = "bar1";
          break;
      case bar2:
          s = "bar2";
          break;
          case orange:
              s = "orange";
              break;
          case watermelon:
              s = "watermelon";
              break;
      default:
    	  s="none";
    	  break;
	  }
	  return s;
  }

  /**
   * Clears the rank text and, when no device key is known yet, asks for a first submission. A
   * one-shot background task then either requests the ID or looks up this game's rank, and shows
   * the rank or the prompt on the UI thread.
   */
  void updateTopScore()
  {
	  starPlayer.setText("");
	  starPlayer1.setText("");
	  
	   if(scoreMain.devKey.compareTo("")==0)
	   {
		  starPlayer1.setText("  "+getString(R.string.firstsubmit)); 
	   }
	   
	   final Timer t = new Timer();
	   TimerTask tt = new TimerTask()
	   {
       @Override
       public void run() 
       {
       	if(scoreMain.devKey.compareTo("")==0)
       	{
       		scoreMain.retrieveUniqueID();
       	}
       	else
       	{
				// scr is replaced on the timer thread before the UI update reads it; spinWheels
				// later reads the same object.
				scr = new com.ts.utility.TiddaScore();
				scr.getMyRank(scoreMain.devKey, Utilty.gameName,0,"all");
			
				runOnUiThread(new Runnable()  
		  		{
		  			@Override
		  			public void run()
		  			{
		  				if((scr.status.compareToIgnoreCase("success")==0)&&(scr.rank.compareTo("")!=0))
						{
					       starPlayer.setText(""+scr.rank);
					       starPlayer1.setText("  "+getString(R.string.myrank));
						}
						else
						{
					    	 starPlayer1.setText("  "+getString(R.string.firstsubmit));
						}
		  			}
		  		});
					
       	}
       	// One run only, so its thread ends here.
       	t.cancel();
       }
	};
	t.schedule(tt, 200);
	   
  }
  
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) 
 {
     // Only a return from the score screen refreshes the rank, and the credits and games that a
     // challenge game or a restore stored meanwhile. Help and messages share request code 2 and
     // are ignored.
     if (requestCode == NEW_TEXT_REQUEST3)
     {
    	oScore.getScore(Utilty.DBPath);
    	nCredits = oScore.getAmount();
    	nGamesPlayed = oScore.getGames();
    	lblCredits.setText(nCredits +" ");
    	lblGamesPlayed.setText(nGamesPlayed+" ");
    	 //Update Top Score
    	updateTopScore();
    }
}

/**
 * Sets the frame the ads show in, registers four ad objects with TiddaAds under their keys, then
 * calls startAds with the game tag and 20.
 */
void initializeAds()
{
	TiddaAds.setParentView(this, R.id.adFrameLayout);
	
    AdfonicAd adfonic = new AdfonicAd();
	adfonic.initAd();
	TiddaAds.adList.put(TiddaAds.ADFONIC, adfonic);
	
	MillennialMediaAd milAd = new MillennialMediaAd("YOUR_MILLENNIAL_APP_ID");
	milAd.initAd();
	TiddaAds.adList.put(TiddaAds.MILLENIAL, milAd);
	
	MobClixAd mobClixAd = new MobClixAd();
	mobClixAd.initAd();
	TiddaAds.adList.put(TiddaAds.MOBCLIX, mobClixAd);
	
	GreyStripeAd greyStripeAd = new GreyStripeAd("YOUR_GREYSTRIPE_APP_ID");
	greyStripeAd.initAd();
	TiddaAds.adList.put(TiddaAds.GREYSTRIPE, greyStripeAd);
	
	
	TiddaAds.startAds("wheel9",  20);
	 
}

@Override
public void onConfigurationChanged(Configuration newConfig) 
{
    super.onConfigurationChanged(newConfig);
   
}


@Override
public void noAdFound() 
{
	
}

@Override
public void bannerLoadFailed(RequestException arg0) 
{
	
}

@Override
public void bannerLoadSucceeded() 
{
}

/**
 * Score callback: takes the part before the first '.', so "1500.25" sets 1500 credits; the string
 * must contain a '.'. The value is saved through oScore before the field and label change.
 */
@Override
public void updateScore(String scr) 
{
	//Update local score
	int np = scr.indexOf(".");
	long lscr = Long.parseLong(scr.substring(0, np));
	
	
	oScore.setSound(bSound);
	oScore.setAmount(lscr);
	oScore.setBet(bet_ratio);
	oScore.setLines(nBetLInes);
	oScore.setGames(nGamesPlayed);
	oScore.updateScore();
	
	nCredits = lscr;
	  lblCredits.setText(nCredits +" ");
    
}
/**
 * Lets the player choose bet lines. Checkboxes start from the current line states, the count label
 * follows every change, and OK applies the choice, saves it and closes; closing without OK changes
 * nothing.
 */
private void showBetlinesDialog()
{
  final Dialog dialogPost = new Dialog(this);
  dialogPost.setContentView(R.layout.betlines);
  dialogPost.setTitle("Select Betlines you want to play");
  
  final TextView tvStatus = (TextView)dialogPost.findViewById(R.id.txtStatus);
  tvStatus.setVisibility(View.GONE);
  
  final TextView tvSelected = (TextView)dialogPost.findViewById(R.id.selectedlines);
  
  // Checkbox order must match the betLines index, since entry i of this list sets line i;
  // checkbox3 sits second here.
  final List<CheckBox> lstChk = new ArrayList<CheckBox>();
  lstChk.add((CheckBox)dialogPost.findViewById(R.id.checkbox1));
  lstChk.add((CheckBox)dialogPost.findViewById(R.id.checkbox3));
  lstChk.add((CheckBox)dialogPost.findViewById(R.id.checkbox2));
  lstChk.add((CheckBox)dialogPost.findViewById(R.id.checkbox4));
  lstChk.add((CheckBox)dialogPost.findViewById(R.id.checkbox5));
  lstChk.add((CheckBox)dialogPost.findViewById(R.id.checkboxVert1));
  lstChk.add((CheckBox)dialogPost.findViewById(R.id.checkboxVert2));
  lstChk.add((CheckBox)dialogPost.findViewById(R.id.checkboxVert3));
  
  // Shared handler: relabels the clicked box and recounts all checked boxes.
  View.OnClickListener listner = new View.OnClickListener() 
  {

      public void onClick(View arg0) 
      {
    	 CheckBox ch = (CheckBox)arg0;
    	 if(ch.isChecked())
    		 ch.setText("Enabled");
    	 else
    		 ch.setText("Disabled");
    	 
    	 int n = 0;
    	 for(int i=0;i<lstChk.size();i++)
    	 {
    		 CheckBox ckb = lstChk.get(i);
    		 if(ckb.isChecked())
    			 n++;
    	 }
    	 
    	 tvSelected.setText("Selected lines: "+n);
      }
  };
  int n = 0;
  for(int i=0;i<lstChk.size();i++)
  {
	  CheckBox ckb = lstChk.get(i);
	  betLine bl = betLines.get(i);
	  ckb.setChecked(bl.active);
	  if(bl.active)
	  {
		  n++;
		  ckb.setText("Enabled");
	  }
	  else
	  {
		  ckb.setText("Disabled");
	  }
	  ckb.setOnClickListener(listner);
  }
  
 tvSelected.setText("Selected lines: "+n);
  
  //Select All
  Button btSelectAll = (Button)dialogPost.findViewById(R.id.butselectall);
  btSelectAll.setOnClickListener(new View.OnClickListener() 
  {
      public void onClick(View arg0) 
      {
    	for(int i=0;i<lstChk.size();i++)
   	    {
   		 CheckBox ckb = lstChk.get(i);
   		 ckb.setChecked(true);
   		ckb.setText("Enabled");
   	   }
    	 tvSelected.setText("Selected lines: "+lstChk.size());
    	 }
  });
  
  
  //Unselect All
  Button btUnSelectAll = (Button)dialogPost.findViewById(R.id.butunselectall);
  btUnSelectAll.setOnClickListener(new View.OnClickListener() 
  {
      public void onClick(View arg0) 
      {
    	for(int i=0;i<lstChk.size();i++)
   	    {
   		 CheckBox ckb = lstChk.get(i);
   		 ckb.setChecked(false);
   		ckb.setText("Disabled");
   	   }
    	 tvSelected.setText("Selected lines: 0");
      }
});
  
//Apply selection
Button btOk = (Button)dialogPost.findViewById(R.id.butOk);
btOk.setOnClickListener(new View.OnClickListener() 
{
    public void onClick(View arg0) 
    {
    	// With no line checked nothing changes and the dialog stays open showing the status text.
    	boolean bChecked = false;
    	for(int i=0;i<lstChk.size();i++)
    		bChecked |= lstChk.get(i).isChecked();
    	if(!bChecked)
    	{
    		tvStatus.setVisibility(View.VISIBLE);
    		return;
    	}
    	nBetLInes = 0;
    	String betActive = "";
    	for(int i=0;i<lstChk.size();i++)
  	    {
  		 CheckBox ckb = lstChk.get(i);
  		 betLine betln = betLines.get(i);
  		 betln.active = ckb.isChecked();
  		 if(betln.active)
  		 {
  			 betActive +="1";
  		   nBetLInes++;
  		   
  		   // Applied lines show both images, unlike spinWheels, which shows only the marker.
  		   betln.lineImage.setVisibility(View.VISIBLE);
  		   betln.lineImage1.setVisibility(View.VISIBLE);
  		 }
  		 else
  		 {
  			betActive +="0";
  		   betln.lineImage.setVisibility(View.INVISIBLE);
  		   betln.lineImage1.setVisibility(View.INVISIBLE);
  		 }
  		
  	   }
    	lblBet.setText( ((bet_ratio * nBetLInes))  + " ");
    	lblLines.setText(nBetLInes +" ");
    	// Saved under the same key that onCreate reads on the next start.
    	com.ts.utility.usageDB.updateValue("betlines", betActive);
    	dialogPost.dismiss();
    	
     }
});
  dialogPost.show();
  
 }
}
