/*
 * Shows the monthly leaderboard using two worker threads, each filling its own TiddaScore: one
 * fetches the player's own rank and the other the top ten. Each thread hands its result to the UI
 * thread. The rank thread posts a runnable directly. The list thread messages a Handler, which
 * closes the progress dialog and, only on a "success" status, has loadScore add one table row per
 * entry. Either request may finish first.
 */
package com.ts.ninewheel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ts.utility.TiddaScore;

import java.util.List;

public class topscorerMonthly extends Activity {
    // Shown while the list loads; closed in onDestroy if the screen goes first.
    ProgressDialog dialog;
	
    /** Called when the activity is first created. */
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.scorelist);
        TextView tvRank = (TextView)findViewById(R.id.myRank);
        tvRank.setText("");
        Button bt = (Button)findViewById(R.id.close);
        bt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
        	
        });
        final TiddaScore score = new TiddaScore();
        Thread runMethod1 = new Thread(){
        	@Override
        	public void run(){
        		score.getMyRank(scoreMain.devKey, scoreMain.gameName, 0, "monthly");
	
        		runOnUiThread(new Runnable(){
        			public void run(){
        				TextView tvRank = (TextView)findViewById(R.id.myRank);
        				// Both checks must pass, so a successful reply with an empty rank still
        				// leaves the line blank, and "SUCCESS" in any letter case counts.
        				if(score.status.compareToIgnoreCase("success")==0 &&
        						score.rank.compareTo("")!=0){
        					tvRank.setText(topscorerMonthly.this.getString(R.string.myrank) + "   " + score.rank);
        				   }
        				else
        					tvRank.setText("");
        				}
    			});
        	}
        };
        runMethod1.start();

        // Because the dialog is cancelable, the back key can close it while the list thread keeps
        // running; the handler still calls dismiss when the reply arrives.
        dialog = ProgressDialog.show(this,"", getString(R.string.waitloading),true);
        dialog.setCancelable(true);
        final TiddaScore score2 = new TiddaScore();
        // The Handler is built on the UI thread, so handleMessage runs there and the inner
        // runOnUiThread runs its body at once.
        final Handler handler = new Handler(){
					        	@Override
					    		public void handleMessage(Message msg){
					        		super.handleMessage(msg);
					        		topscorerMonthly.this.runOnUiThread(new Runnable(){
					        			public void run(){
					        				dialog.dismiss();
					        				// On any other status the dialog still closes, but no
					        				// rows are added.
					        				if(score2.status.compareToIgnoreCase("success")==0){
					        					loadScore(score2.listScore);
					        				}
					        			}
					        		});
					       }
		                };

        Thread runMethod = new Thread(){
		public void run(){
			score2.getTopScorer(scoreMain.gameName, 10, 0, "monthly");
			// The message carries no data; the handler reads score2 directly once getTopScorer has
			// returned.
			handler.sendEmptyMessage(0);
		}
		};
		runMethod.start();
    }
	
    @Override
    protected void onDestroy()
    {
        // A reply that comes after this finds the dialog closed, and dismiss does nothing.
        dialog.dismiss();
        super.onDestroy();
    }

   /**
    * Appends one row per entry after any rows already in the table, and an empty list adds
    * nothing. The rank column comes from list position, not from the data, so the third entry
    * shows 3.
    */
   void loadScore(List<TiddaScore.score> scores){
	   TableLayout table = (TableLayout)findViewById(R.id.scoretable);
	   int count = scores.size();
	   if(count>0){
		   for(int i=0;i<count;i++){
			   TiddaScore.score scr = (TiddaScore.score)scores.get(i);
			   TableRow row = new TableRow(this);
			   
			   TextView player = new TextView(this);
			   player.setText(scr.player);
			   player.setTextColor(Color.BLACK);
			   player.setWidth(70);
			   player.setPadding(3, 3, 3, 3);
			   player.setGravity(Gravity.TOP | Gravity.LEFT);

			   
			   TextView score1 = new TextView(this);
			   // The int cast drops any fractional part, so 1520.8 shows as 1520.
			   score1.setText(""+(int)scr.score);
			   score1.setTextColor(Color.BLACK);
			   score1.setWidth(70);
			   score1.setPadding(3, 3, 3, 3);
			   score1.setGravity(Gravity.TOP | Gravity.LEFT);

			   
			   TextView rank = new TextView(this);
			   rank.setText(""+(i+1));
			   rank.setTextColor(Color.BLACK);
			   rank.setWidth(40);
			   rank.setPadding(3, 3, 3, 3);
			   rank.setGravity(Gravity.TOP | Gravity.LEFT);

			   
			   TextView city = new TextView(this);
			   city.setText(scr.city + "/" + scr.country);
			   city.setTextColor(Color.BLACK);
			   city.setWidth(130);
			   city.setPadding(3, 3, 3, 3);
			   city.setGravity(Gravity.TOP | Gravity.LEFT);

			   // The views are created as player, score, rank, city, but added with column indices
			   // 0 to 3, so on screen they read rank, score, player, city.
			   row.addView(rank, new TableRow.LayoutParams(0));
			   row.addView(score1,new TableRow.LayoutParams(1));
			   row.addView(player,new TableRow.LayoutParams(2));
			   row.addView(city,new TableRow.LayoutParams(3));
			   table.addView(row,new TableLayout.LayoutParams());
		   }
	   }
   }
   

};
