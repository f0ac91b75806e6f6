/*
 * Lets the player edit name, city and country and send the score held in scoreMain.gameScore to
 * the score server through TiddaScore, and also backs that score up under a login id or restores
 * it. onCreate wires the buttons, fills the fields from gamePlayerdb, and, when a positive score
 * and a saved name exist, submits at once in the background. Each network call runs TiddaScore on
 * a worker thread, then sends an empty message to a Handler that dismisses the progress dialog and
 * shows the result on the UI thread. The backup dialog and its callbacks share backupActive and
 * backupStatus, and a non-empty "pid" value in usageDB marks backup as on.
 */
package com.ts.ninewheel;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.heyzap.sdk.HeyzapLib;
import com.ts.social.ILoginUpdate;
import com.ts.social.LoginForm;
import com.ts.utility.TiddaScore;
import com.ts.utility.gamePlayerdb;
import com.ts.utility.usageDB;

public class submitscore extends Activity {
	Button btSubmit,btRestore,btPassword;
	EditText editName,editCity,editCountry;
	TextView editScore,status,backupStatus;
	/**
	 * Player details as loaded in onCreate; the submit handler compares the typed values against
	 * these to decide whether to save them locally.
	 */
	String pName,pCity,pCountry;
	/**
	 * Parsed score shared with the submit worker thread; the UI thread sets it before starting the
	 * thread, and it stays 0 when the text does not parse.
	 */
	float fScore=0;
	gamePlayerdb oScore;
	/**
	 * True once the backup dialog finds a stored pid or backupScore succeeds; it decides whether
	 * the dialog's button deactivates backup or starts a login.
	 */
	boolean backupActive=false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.submitscore);
    	
    	btPassword = (Button)findViewById(R.id.scorPasswd);
    	btPassword.setOnClickListener(new OnClickListener() {

		public void onClick(View v) {
			 showBackupDialog(true);
			}

		   });
    	
    	btRestore = (Button)findViewById(R.id.scorRestore);
    	btRestore.setOnClickListener(new OnClickListener() {

		public void onClick(View v) {
			 showBackupDialog(false);
			}

		   });
    	
    	Button btHeyzap = (Button) findViewById(R.id.scorHeyZap);
    	btHeyzap.setOnClickListener(new OnClickListener() {

		   public void onClick(View v) {
			 // Text that does not parse leaves this local fScore at 0, so the check-in reads "My
			 // score : 0.0".
			 String strScore = editScore.getText().toString();
			 float fScore=0;
			 try{
				fScore =  Float.parseFloat(strScore);
			  	}
			  catch( Exception e){
			   e.getMessage();
			  }
				HeyzapLib.checkin(submitscore.this, "My score : "+fScore);
			  }

		   });
    	
    	btSubmit = (Button)findViewById(R.id.scorSubmit);
    	btSubmit.setOnClickListener(new OnClickListener() {
    		
		public void onClick(View v) {
			status.setText("");
			 // Without a game name there is nothing to submit under, so the click does nothing.
			 if(scoreMain.gameName.compareTo("")==0){
				 return;
			 }
			final TiddaScore score = new TiddaScore();
			final String name= editName.getText().toString();
			final String city = editCity.getText().toString();
			final String country = editCountry.getText().toString();
			String strScore = editScore.getText().toString();
			
			// Reset first so that a bad score string sends 0 rather than the previous value.
			fScore=0;
			try{
			fScore =  Float.parseFloat(strScore);
		  	}
		  catch( Exception e){
		   e.getMessage();
		  }
			
			// Limits are 32 characters for name and 16 each for city and country; a 17-character
			// city stops here with the citysize message.
			if(name.length()>32){
				status.setText(getString(R.string.namesize));
				return;
			}

			if(city.length()>16){
				status.setText(getString(R.string.citysize));
				return;
			}
			if(country.length()>16){
				status.setText(getString(R.string.countrysize));
				return;
			}
			
			// Only the name must be non-empty; an empty city or country is accepted.
			if(name.compareTo("")==0){
				status.setText(getString(R.string.nameincorrect));
				return;
			}
			

			// Turned back on only when the server reports failure, so after a success the score
			// cannot be resent from this screen.
			btSubmit.setEnabled(false);
			final ProgressDialog dialog = ProgressDialog.show(submitscore.this,"",
					getString(R.string.waitsubmit), true);
			// Cancelling only closes the dialog; the worker keeps running and the handler still
			// calls dismiss.
			dialog.setCancelable(true); 
   		 // Created on the UI thread, so messages arrive there; the worker signals it once
   		 // TiddaScore has filled status and error.
   		 final Handler handler = new Handler() {
             @Override
             public void handleMessage(Message msg) {
                 super.handleMessage(msg);
                 runOnUiThread(new Runnable()
                 {
                     public void run()
                     {
                    	 dialog.dismiss();
                    	if(score.status.compareToIgnoreCase("success")==0){
                    		status.setText(getString(R.string.scoreupdated));
                    	}
                    	else{
                    		btSubmit.setEnabled(true);
                    		status.setText(getString(R.string.error)+": "+score.error);
                    		return;
                   	}
                     }
                 });
             }
         };
         
         final Thread runMethod = new Thread() {
             @Override
             public void run() {
            	 // Reads the fScore field, which the UI thread set before start.
            	 score.updateScore(scoreMain.devKey, scoreMain.gameName, 
   	        			 name,fScore,city,country);
       		 handler.sendEmptyMessage(0);
             } 
         };
         runMethod.start();

   			
			// Runs right after the thread starts, without waiting for the reply. The local record
			// is rewritten only if a field differs ignoring case, so "paris" against a stored
			// "Paris" counts as unchanged.
			if(city.compareToIgnoreCase(pCity)==0 &&
					country.compareToIgnoreCase(pCountry)==0 &&
					name.compareToIgnoreCase(pName)==0){
				return;
			}
			else
			{
				oScore.name= name;
				oScore.city=city;
				oScore.country=country;
				oScore.updateScore();	
			}
 		  }

		});
    	
    	Button bt = (Button)findViewById(R.id.scorCancel);
    	bt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
			  	finish();
			  }

		   });

    	// Must load before the fields are filled, since their text and pName, pCity and pCountry
    	// come from it.
    	oScore =  new gamePlayerdb();
        oScore.loadPlayerInfo(scoreMain.DBPath);
        
        editName = (EditText) findViewById(R.id.plName);
 		editCity = (EditText) findViewById(R.id.plCity);
 		editCountry = (EditText) findViewById(R.id.plCountry);
 		editScore = (TextView) findViewById(R.id.plScore);
 		status =  (TextView) findViewById(R.id.lbStatus) ;
 		status.setText("");
 		
 		pName = oScore.name;
 		pCity = oScore.city;
 		pCountry = oScore.country;
 		
 		editName.setText(oScore.name);
 		editCity.setText(oScore.city);
 		editCountry.setText(oScore.country);
 		editScore.setText(scoreMain.gameScore);
 		
 		
        // Backup needs a devKey, as every server call here passes it.
        if(scoreMain.devKey.compareTo("")==0)
        	btPassword.setEnabled(false);
        
    	// Submit needs both a stored score and a devKey; either one empty leaves the button off.
    	if(scoreMain.gameScore.compareTo("")==0 || 
        		scoreMain.devKey.compareTo("")==0 ){
        		btSubmit.setEnabled(false);

    	}
    	else{
    		if(scoreMain.devKey.compareTo("")==0){
    			scoreMain.retrieveUniqueID();
    			return;
    		}
    		
    		btSubmit.setEnabled(true);
			try{
				fScore =  Float.parseFloat(scoreMain.gameScore);
			  	}
			  catch( Exception e){
			   e.getMessage();
			  }
    		// Submit the stored score in the background when a player name is known
    		if(fScore>0){
    			if(pName.compareTo("")!=0){
    				   // Sends the loaded name, city and country, not the field text. No handler
    				   // is attached, so the result is never shown.
    				   Thread runMethod = new Thread() {
     		             @Override
     		             public void run() {
     		            	  TiddaScore score = new TiddaScore();
     		            	  score.updateScore(scoreMain.devKey,scoreMain.gameName,
     		            			 pName,fScore,pCity,pCountry);
     		             }
     		         };
     		         runMethod.start();
        	}
    	}
 
    }
    
    // Any exception from starting the activity, for example when no app handles the URI, is
    // swallowed.
    Button btBanner = (Button) findViewById(R.id.adbutton);
	btBanner.setOnClickListener(new OnClickListener() {

	   public void onClick(View v) {
		 try{
		 Intent intent = new Intent(Intent.ACTION_VIEW);
	     intent.setData(Uri.parse("market://details?id=com.ts.pokerslot1"));
	     startActivity(intent);
		 } catch (Exception e) {
		
	   }
	  }

	   });

 	}
	
	/**
	 * bSet true sets up or turns off backup; false restores a score. The dialog's status view is
	 * stored in backupStatus so that backupScore and recoverScore can report into it. In set mode
	 * an empty "pid" means backup is off, so the button offers set; otherwise backupActive is made
	 * true and the button offers deactivate.
	 */
	void showBackupDialog(boolean bSet){
		// Final copy so the click listener below can read the mode.
		final boolean  bSetPwd=bSet;
		
		final Dialog dialog =new Dialog(this);
		
		dialog.setContentView(R.layout.scorebackup);
		dialog.setTitle(getString(R.string.backupTitle));
		
		
		final TextView tvMsg = (TextView)dialog.findViewById(R.id.textMsg);
		backupStatus = (TextView)dialog.findViewById(R.id.backupStatus);
		final Button btSet = (Button)dialog.findViewById(R.id.PasswdSet);
        if(bSet==false){
        	btSet.setText(getString(R.string.scoreRestore1));
			tvMsg.setText(getString(R.string.scoreResMsg));
        }
		else{
			if(usageDB.getValue("pid", "").compareTo("")==0){
				btSet.setText(getString(R.string.set));
			}
			else{
				backupActive=true;
				btSet.setText(getString(R.string.deactiv));
			}
		}
		
		btSet.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				 backupStatus.setText("");
				 if(bSetPwd){
					 // Turning backup off is local only: it clears the pid without a server call
					 // and disables the button so it cannot be toggled again in this dialog.
					 if(backupActive==true){
						 backupActive=false;
						 usageDB.updateValue("pid","");
						 btSet.setEnabled(false);
						 backupStatus.setText(getString(R.string.bkdeactivate));
					 }
					 else{
						  // LoginForm.loginUpdate is a single static slot, so this callback
						  // replaces any earlier one; a valid login passes its pid on to
						  // backupScore.
						  LoginForm.loginUpdate = new ILoginUpdate(){
								public void updateUserPassword(boolean bValid, String pid) {
									   if(bValid){
											 backupScore(btSet,submitscore.this,pid);
									   }
									   else{
										    backupStatus.setText(getString(R.string.authFail));
									   }
								}
						        	
						        };

						  LoginForm.showLoginForm(submitscore.this);
					   }

					   
				   }
				   else{
					    // Same pattern for restore: a valid login passes its pid to recoverScore,
					    // an invalid one shows authFail.
					    LoginForm.loginUpdate = new ILoginUpdate(){
							public void updateUserPassword(boolean bValid, String pid) {
								   if(bValid){
										 recoverScore(submitscore.this,pid);
								   }
								   else{
									    backupStatus.setText(getString(R.string.authFail));
								   }
							}
					        	
					        };

					  LoginForm.showLoginForm(submitscore.this);
				   
				   }
								
			  }

			   });
		
		final Button bCancel = (Button)dialog.findViewById(R.id.passwdCancel);
		bCancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				  dialog.dismiss();
			}

		});

        /*** Now show the dialog ***/

      dialog.show();
	
	}
	/**
	 * Registers pid with the server through setPID on a worker thread. On success it saves pid in
	 * usageDB, sets backupActive and disables the set button; on failure it shows obj.error.
	 */
	void backupScore(Button btSet,final Activity activity,final String pid){
		           final Button pbtSet = btSet;
		           final ProgressDialog dialog = ProgressDialog.show(this,"",
		            		"Backup...", true);
		            dialog.setCancelable(true); 
		            final TiddaScore obj = new TiddaScore();
		   		    final Handler handler = new Handler() { 
		                @Override
		                public void handleMessage(Message msg) {
		                    super.handleMessage(msg);
		                    activity.runOnUiThread(new Runnable()
		                    {
		                        public void run()
		                        {
		                          dialog.dismiss(); 
		                          if(obj.status.compareToIgnoreCase("success")==0){
		                        	  usageDB.updateValue("pid", pid);
		                        	  backupActive=true;
		                        	  pbtSet.setEnabled(false);
		                        	  backupStatus.setText("Successfully activated score backup");
		                          }
		                          else{
		                        	  backupStatus.setText("Error - "+obj.error);  
		                          }
		                        }
		                    });
		                }
		            };
		            
		            final Thread runMethod = new Thread() { 
		                @Override
		                public void run() {
		                	obj.setPID(scoreMain.devKey,scoreMain.gameName, pid);
		              		 handler.sendEmptyMessage(0);
		                } 
		            };
		            runMethod.start();
		    }
	/**
	 * Fetches the score stored under pid through recoverScorePid. On success it passes obj.devid
	 * and obj.score to scoreMain.updatePlayerID, shows the score, and saves pid so the next backup
	 * dialog opens with backup active.
	 */
	void recoverScore(final Activity activity,final String pid){
		final ProgressDialog dialog = ProgressDialog.show(this,"",
				"Restoring score...", true);
		dialog.setCancelable(true);
		final TiddaScore obj = new TiddaScore();
		final Handler handler = new Handler() {
		@Override
		        public void handleMessage(Message msg) {
		            super.handleMessage(msg);
		            activity.runOnUiThread(new Runnable()
		            {
		                public void run()
		                {
		                  dialog.dismiss(); 
		                  if(obj.status.compareToIgnoreCase("success")==0){
		                	  scoreMain.updatePlayerID(obj.devid, obj.score);
		                	  backupStatus.setText(getString(R.string.restoreMsg));
		                	  editScore.setText(obj.score);
		                	  usageDB.getValue("pid", pid);
		                	  usageDB.updateValue("pid", pid);
		                  }
		                  else{
		                	  backupStatus.setText(getString(R.string.error)+"-"+obj.error);  
		                  }
		                }
		            });
		        }
		    };
		    
		    final Thread runMethod = new Thread() { 
		        @Override
		        public void run() {
		        	obj.recoverScorePid(scoreMain.gameName,pid);
		      		 handler.sendEmptyMessage(0);
		        } 
		    };
		    runMethod.start();

		}

}
