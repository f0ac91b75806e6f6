/*
 * Builds a full-screen menu of six image buttons whose login state comes from the key/value store
 * through usageDB; a non-empty stored userid and password count as logged in. The login button
 * either clears both stored values and swaps back to the login image, or opens LoginForm with this
 * activity registered as its ILoginUpdate. Each of the four content buttons either prompts for a
 * login or copies the stored credentials and a title into MessageForm's statics and opens it with
 * a screen number. The static dbPath and gameName must be set before onCreate, which copies them
 * on.
 */
package com.ts.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ts.ninewheel.R;

import java.util.Hashtable;

public class MessageActivity extends Activity implements ILoginUpdate{
    public static final int MENU_ITEM_START = Menu.FIRST;
    public static final int MENU_ITEM_PREF = Menu.FIRST + 1;
    
    /**
     * Maps short names to drawable ids for the button backgrounds; being static, it is shared by
     * every instance and refilled on each onCreate.
     */
    public static Hashtable<String, Integer> imageIDs = new Hashtable<String,Integer>();
	public static boolean bcustomImages = false;
	static Dialog dialogPost = null;
	
	private Button btLogin = null;
	private Button btFaqs,btFeedback,btGameTips,btNew;
	private String userid="",password="";
	int nLoggedIn=0;
	int fontSize = 20;

	public static String dbPath = "";
	public static String gameName = "";

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, and here that first
        // happens later, inside showFirstScreen.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      	this.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    	imageIDs.clear();
        imageIDs.put("back",R.drawable.back1);
        imageIDs.put("login",R.drawable.login);
        imageIDs.put("faq",R.drawable.faqs);
        imageIDs.put("new",R.drawable.news);
        imageIDs.put("close",R.drawable.closebig);
        imageIDs.put("features",R.drawable.features);
        imageIDs.put("tips",R.drawable.tipstricks);
        
        MessageForm.gameName = gameName;
        // Registered before the first screen exists, so it is in place before any login button can
        // open LoginForm.
        LoginForm.loginUpdate = this;
        // btLogin is still null here, so this always takes the logged-out branch; its lasting
        // effect is setting usageDB.dbPath and loading the stored userid and password.
        updateUserPassword(false,"");
        showFirstScreen();
    }

    public void updateUserPassword(boolean bValid, String pid){
        usageDB.dbPath = dbPath;
        userid = usageDB.getValue("userid","");
        password = usageDB.getValue("password","");
		// A userid with an empty password, or the reverse, counts as logged out. getValue adds a
		// missing key with an empty value and returns the given default.
		if(btLogin!=null && userid.compareTo("")!=0 && password.compareTo("")!=0){
        	nLoggedIn = 1;
        	btLogin.setBackgroundResource(R.drawable.logout);
        	enableDisable(true);
        }
        else{
        	nLoggedIn = 0;
        	enableDisable(false);
        }
    }

    void enableDisable(boolean bEnable){
    }

    public void showFirstScreen()
    {
        usageDB.dbPath = dbPath;
        userid = usageDB.getValue("userid","");
        password = usageDB.getValue("password","");
        if(userid != "" && password != "")
        	nLoggedIn=1;
        else
        	nLoggedIn=0;

    	View vw = createFirstScreen(this);
        setContentView(vw);
    }

    /**
     * Puts two views side by side in a one-row table, each wrapped in its own LinearLayout so the
     * row holds exactly two cells.
     */
    TableLayout wrapTableLayout(Activity activity, View ui1, View ui2) {
    	TableLayout table3 = new TableLayout(activity);
    	LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(table3);
    	TableRow row3 = new TableRow(activity);
           
    	LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(ui1);
    	LinearLayout panel1 = new LinearLayout(activity);
    	LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(panel1);
    	panel1.addView(ui1);

    	LinearLayout panel2 = new LinearLayout(activity);
    	LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(panel2);
    	panel2.addView(ui2);

    	LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row3);
    	row3.addView(panel1);
    	row3.addView(panel2);
    	table3.addView(row3);
    	return table3;
    }

    private View createFirstScreen(MessageActivity activity) {
        imageIDs.put("back",R.drawable.back1);
        imageIDs.put("login",R.drawable.login);
        // The "logout" entry is added only here, not in onCreate, and is read at the end of this
        // method when the screen starts logged in.
        imageIDs.put("logout",R.drawable.logout);
        imageIDs.put("faq",R.drawable.faqs);
        imageIDs.put("new",R.drawable.news);
        imageIDs.put("close",R.drawable.closebig);
        imageIDs.put("features",R.drawable.features);
        imageIDs.put("tips",R.drawable.tipstricks);

    	LinearLayout panel2 = new LinearLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel2);
        panel2.setOrientation(LinearLayout.VERTICAL);
        panel2.setGravity(Gravity.CENTER);
        panel2.setBackgroundResource(imageIDs.get("back"));
        
        btLogin = new Button(activity);
        btLogin.setBackgroundResource(imageIDs.get("login"));
        btLogin.setTextSize(fontSize);
        btLogin.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Logging out writes empty strings over both stored values. The cached userid and
				// password fields keep their old text; nLoggedIn being 0 is what keeps the content
				// buttons shut.
				if(nLoggedIn==1)
				{
					usageDB.updateValue("userid","");
					usageDB.updateValue("password","");
					btLogin.setBackgroundResource(imageIDs.get("login"));
					nLoggedIn=0;
					enableDisable(false);
				}
				else{
					// nLoggedIn is not changed here; it becomes 1 when updateUserPassword or
					// showFirstScreen later finds both values stored.
					LoginForm.showLoginForm(activity);
				}
			}
        	
        });

        Button btClose = new Button(activity);
        btClose.setBackgroundResource(imageIDs.get("close"));
        btClose.setTextSize(fontSize);
        btClose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				activity.finish();
			}
        	
        });
        
        btFaqs = new Button(activity);
        btFaqs.setBackgroundResource(imageIDs.get("faq"));
        btFaqs.setTextSize(fontSize);
        btFaqs.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Every content button checks this same flag, so none opens MessageForm until a
				// login is recorded.
				if(nLoggedIn==0)
					showMessageBox("Tidda Support","Please login first to see the details, tap 'Login' button");
				else{
					// The statics are filled before showMessageScreen is called, so the form gets
					// this click's credentials and title. The screen numbers used are 2 for FAQs,
					// 3 for news, 0 for feedback and 1 for tips.
					MessageForm.userName = userid;
        			MessageForm.password = password;
        			MessageForm.titleText = "FAQS";
					MessageForm.showMessageScreen(activity, 2);
				}
			}
        	
        });

        btNew = new Button(activity);
        btNew.setBackgroundResource(imageIDs.get("new"));
        btNew.setTextSize(fontSize);
        btNew.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(nLoggedIn==0)
					showMessageBox("Tidda Support","Please login first to see the details, tap 'Login' button");
				else{
					MessageForm.userName = userid;
        			MessageForm.password = password;
        			MessageForm.titleText = "What is new ?";
					MessageForm.showMessageScreen(activity, 3);
				}
			}
        });
        
        btFeedback = new Button(activity);
        btFeedback.setBackgroundResource(imageIDs.get("features"));
        btFeedback.setTextSize(fontSize);
    	btFeedback.setOnClickListener(new View.OnClickListener(){

    		@Override
    		public void onClick(View v) {
    			if(nLoggedIn==0)
    				showMessageBox("Tidda Support","Please login first to see the details, tap 'Login' button");
    			else{
    				MessageForm.userName = userid;
        			MessageForm.password = password;
        			MessageForm.titleText = "Feedback/Feature Request";
    				MessageForm.showMessageScreen(activity, 0);
    			}
    		}
        	
        });

        btGameTips = new Button(activity);
        btGameTips.setBackgroundResource(imageIDs.get("tips"));
        btGameTips.setTextSize(fontSize);
        btGameTips.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(nLoggedIn==0)
					showMessageBox("Tidda Support","Please login first to see the details, tap 'Login' button");
				else{
					MessageForm.userName = userid;
        			MessageForm.password = password;
        			MessageForm.titleText = "Game Tips & Tricks";
					MessageForm.showMessageScreen(activity, 1);
				}
			}
        });


        // nLoggedIn here is the value showFirstScreen just worked out, so a stored login starts
        // with the logout image.
        if(nLoggedIn==0)
        {
        	enableDisable(false);
        }
        else
        {
        	btLogin.setBackgroundResource(imageIDs.get("logout"));
        }
        
        // Three rows of two: login and FAQs, feedback and tips, news and close.
        panel2.addView(wrapTableLayout(activity, btLogin, btFaqs));
        panel2.addView(wrapTableLayout(activity, btFeedback, btGameTips));
        panel2.addView(wrapTableLayout(activity, btNew, btClose));
        return panel2;

    }
    
    /**
     * The OK listener is empty; the builder's positive button closes the dialog by itself.
     */
    void showMessageBox(String title, String msg){
    	new AlertDialog.Builder(this)
    		.setTitle(title)
    		.setMessage(msg)
    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    			}
    		})
    		.show();
    }
}
