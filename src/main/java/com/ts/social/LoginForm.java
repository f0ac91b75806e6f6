/*
 * Builds three account dialogs entirely in code: a login form, a new-account form and a
 * password-recovery form. Each is a vertical stack of labels, text fields and a button table on
 * the same olive background. Every network step follows one pattern: the click handler reads the
 * fields on the UI thread and shows a cancelable progress dialog. It then runs a TiddaUser call on
 * a new Thread, which sends an empty message to a Handler that reads the TiddaUser status fields
 * and updates the form. The static dialogPost holds the dialog currently open, so each show
 * replaces it, and on a successful login or signup the credentials go into usageDB and the
 * optional loginUpdate listener is notified.
 */
package com.ts.social;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Has only static members, so the open dialog, the listener and the account type are shared by
 * every caller in the process.
 */
public class LoginForm {
    /**
     * Holds the dialog currently on screen. Each show method and the Forgot Password button
     * overwrite it, and the button listeners dismiss whatever it refers to at click time, not
     * necessarily the dialog they were built for.
     */
    public static Dialog  dialogPost = null;
    /**
     * Optional listener told about login or signup results. When it is null, the forms still store
     * credentials but notify nobody.
     */
    public static ILoginUpdate loginUpdate= null;
    /**
     * Passed unchanged as the last argument of createAccount, and read only when Create account is
     * pressed, so setting it any time before that click takes effect.
     */
    public static int accoutType = 0;
    /**
     * Creates a fresh Dialog around a new login form and stores it in dialogPost before showing
     * it, so the form's buttons can later dismiss it.
     */
    public static void showLoginForm(final Activity activity) {
        dialogPost = new Dialog(activity);
        dialogPost.setContentView(createLoginForm(activity));
        dialogPost.setTitle("Brightleaf Studio Login");
        dialogPost.show();
    }
    /**
     * Works like showLoginForm but with the account-creation form. The Signup and Edit Profile
     * buttons reach it after dismissing the login dialog.
     */
    public static void showCreateForm(final Activity activity) {
        dialogPost = new Dialog(activity);
        dialogPost.setContentView(createNewAccountForm(activity));
        dialogPost.setTitle("New Account");
        dialogPost.show();
    }
    /**
     * Returns the login panel: a top row with Signup and Edit Profile, a red status label, user
     * name and password fields, and a bottom row with Login, Close and Forgot Password. All views
     * are locals captured by the click listeners, so each call yields an independent form.
     */
    public static View createLoginForm(final Activity activity) {
        LinearLayout panel = new LinearLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
        panel.setOrientation(LinearLayout.VERTICAL);
        TableLayout table1 = new TableLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(table1);
        // Both columns stretch so the two top buttons share the dialog width.
        table1.setColumnStretchable(0, true);
        table1.setColumnStretchable(1, true);
        final Button  btEditProfile = new Button(activity);
        btEditProfile.setText("Edit Profile");
        btEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPost.dismiss();
                showCreateForm(activity);
            }
        });
        // Created disabled, so its listener, which opens the same form as Signup, cannot fire
        // unless something enables the button.
        btEditProfile.setEnabled(false);
        final Button  btSignup = new Button(activity);
        btSignup.setText("Signup");
        // Dismisses the login dialog first, so the new Dialog from showCreateForm replaces it in
        // dialogPost instead of opening on top of it.
        btSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPost.dismiss();
                showCreateForm(activity);
            }
        });
        TableRow row1 = new TableRow(activity );
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btSignup);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btEditProfile);
        row1.addView(btSignup);
        row1.addView(btEditProfile);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row1);
        table1.addView(row1);

        // Starts as an instruction line and is reused for error text after a failed login.
        final TextView lbStatus = new TextView(activity);
        lbStatus.setText("Enter your Brightleaf Studio user name and password, if do not have it then first signup");
        lbStatus.setTextColor(Color.RED);
        lbStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        lbStatus.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbStatus);
        final TextView lbMessage = new TextView(activity);
        lbMessage.setText("User name:");
        lbMessage.setTextColor(Color.BLACK);
        lbMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbMessage);
        // Fixes the label width at 320 pixels, independent of the text length.
        lbMessage.setWidth(320);

        final EditText edtUserid = new EditText(activity);
        edtUserid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView lbPassword = new TextView(activity);
        lbPassword.setText("Password:");
        lbPassword.setTextColor(Color.BLACK);
        lbPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbPassword);
        final EditText edtPassword = new EditText(activity);
        edtPassword.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Masks the typed characters on screen; getText still returns the plain value used for
        // login.
        edtPassword.setTransformationMethod(new PasswordTransformationMethod());
        LinearLayout panel2 = new LinearLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
        panel2.setOrientation(LinearLayout.HORIZONTAL);

        TableLayout table = new TableLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(table);
        table.setColumnStretchable(0, true);
        table.setColumnStretchable(1, true);
        // Three stretchable columns, one per button in the bottom row.
        table.setColumnStretchable(2, true);
        final Button btLogin = new Button(activity);
        btLogin.setText("Login");
        btLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clears the previous message before a new attempt, so an old error is not left
                // showing while the request runs.
                lbStatus.setText("");
                final String usr = edtUserid.getText().toString();
                final String pwd = edtPassword.getText().toString();

                // A new TiddaUser is created per click, and the handler reads status, bValid, pid
                // and error from it after the worker's call returns. Two quick clicks therefore
                // run two independent requests.
                final TiddaUser user = new TiddaUser();

                final ProgressDialog dialog = ProgressDialog.show(activity, "",
                        "Login...", true);
                // Back can dismiss the progress dialog, but the worker thread keeps running and
                // its result is still applied to the form when it arrives.
                dialog.setCancelable(true);
                // Called by the worker thread once the server has answered
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // Applies the result on the UI thread, where the labels, the progress
                        // dialog and dialogPost may be touched.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                dialog.dismiss();

                                // Compared ignoring case, so "Success" or "SUCCESS" also count.
                                // Any other status shows the TiddaUser error text instead.
                                if (user.status.compareToIgnoreCase("success") == 0){
                                    // A successful request can still reject the credentials;
                                    // bValid separates a wrong user id or password from a failed
                                    // request.
                                    if (user.bValid) {
                                        // Stores the typed user id and password, plus the pid from
                                        // the reply, under fixed keys in usageDB.
                                        usageDB.updateValue("userid", usr);
                                        usageDB.updateValue("password", pwd);
                                        usageDB.updateValue("pid", user.pid);
                                        // The null check lets login work with no listener
                                        // registered. On this branch bValid is always true.
                                        if (loginUpdate != null)
                                            loginUpdate.updateUserPassword(user.bValid, user.pid);
                                        // Closes the login dialog only on valid credentials; every
                                        // error path leaves it open for another try.
                                        dialogPost.dismiss();
                                    }else {
                                        lbStatus.setVisibility(View.VISIBLE);
                                        lbStatus.setText( "Error - Userid or password is incorrect!" );
                                    }
                                }else{
                                    lbStatus.setVisibility(View.VISIBLE);
                                    lbStatus.setText( "Error - " + user.error );
                                }
                            }
                        });
                    }
                };


                // The TiddaUser call runs off the UI thread. The message is sent only after
                // isValid returns, which is what lets the handler read the fields it set.
                final Thread runMethod = new Thread(){
                    public void run() {
                        user.isValid(usr, pwd);
                        // The what value 0 is never inspected; the message only signals
                        // completion.
                        handler.sendEmptyMessage(0);
                    }
                };
                runMethod.start();


            }
        });
        // Closes the login dialog without saving anything or notifying the listener.
        Button btClose = new Button(activity);
        btClose.setText("Close");
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPost.dismiss();
            }
        });
        Button btForgotPassword = new Button(activity);
        btForgotPassword.setText("Forgot Password");
        btForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Replaces the login dialog with a new recovery dialog held in dialogPost, so the
                // recovery form's Close button dismisses the new one.
                dialogPost.dismiss();
                dialogPost = new Dialog(activity);
                dialogPost.setContentView(createForgotPasswordForm(activity));
                dialogPost.setTitle("Password Recovery");
                dialogPost.show();

            }
        });
        TableRow row = new TableRow(activity );
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btLogin);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btClose);
        row.addView(btLogin);
        row.addView(btClose);
        // Forgot Password takes the third stretchable column of this table.
        row.addView(btForgotPassword);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);
        table.addView(row);
        panel2.addView(table);


        // Children are stacked top to bottom in this order, with the bottom button row last.
        panel.addView(table1);
        panel.addView(lbStatus);
        panel.addView(lbMessage);
        panel.addView(edtUserid);
        panel.addView(lbPassword);
        panel.addView(edtPassword);
        panel.addView(panel2);
        panel.setBackgroundColor(Color.rgb(184, 160, 56));
        return panel;

    }
    /**
     * Builds the signup form: display name, user id, password and optional email, then Create
     * account and Cancel. Unlike the login form, it returns the panel wrapped in a ScrollView, so
     * its ten stacked views can scroll vertically.
     */
    public static View createNewAccountForm(final Activity activity) {
        LinearLayout panel = new LinearLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
        panel.setOrientation(LinearLayout.VERTICAL);
        final TextView lbStatus = new TextView(activity);
        lbStatus.setText("You can use this username and password in other Brightleaf Studio apps");
        lbStatus.setTextColor(Color.RED);
        lbStatus.setGravity(Gravity.CENTER_HORIZONTAL);
        lbStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbStatus);
        final TextView lbName = new TextView(activity);
        lbName.setText("Display user name:");
        lbName.setTextColor(Color.BLACK);
        lbName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbName);
        lbName.setWidth(320);
        final EditText edtName = new EditText(activity);
        edtName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final TextView lbMessage = new TextView(activity);
        lbMessage.setText("Userid:");
        lbMessage.setTextColor(Color.BLACK);
        lbMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbMessage);
        lbMessage.setWidth(320);

        final EditText edtUserid = new EditText(activity);
        edtUserid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView lbPassword = new TextView(activity);
        lbPassword.setText("Password:");
        lbPassword.setTextColor(Color.BLACK);
        lbPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbPassword);
        final EditText edtPassword = new EditText(activity);
        edtPassword.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        edtPassword.setTransformationMethod(new PasswordTransformationMethod());

        TextView emailID = new TextView(activity);
        emailID.setText("Email address (Optional) used to recover userid and password:");
        emailID.setTextColor(Color.BLACK);
        emailID.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(emailID);
        final EditText edtEmail = new EditText(activity);
        edtEmail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout panel2 = new LinearLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
        panel2.setOrientation(LinearLayout.HORIZONTAL);

        TableLayout table = new TableLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(table);
        table.setColumnStretchable(0, true);
        table.setColumnStretchable(1, true);
        final Button btCreate = new Button(activity);
        btCreate.setText("Create account");
        btCreate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reads all four fields on the UI thread before the worker starts. An empty field
                // is passed to createAccount as an empty string.
                lbStatus.setText("");
                final String name = edtName.getText().toString();
                final String email = edtEmail.getText().toString();
                final String usr = edtUserid.getText().toString();
                final String pass = edtPassword.getText().toString();

                final TiddaUser user = new TiddaUser();
                final ProgressDialog dialog = ProgressDialog.show(activity, "",
                        "Progress...", true);

                // As with login, cancelling the progress dialog does not stop the request.
                dialog.setCancelable(true);
                // Called by the worker thread once the server has answered
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                dialog.dismiss();

                                // On success the new credentials are stored without a pid. The
                                // listener is given false and an empty string rather than a
                                // validity flag and pid.
                                if (user.status.compareToIgnoreCase("success") == 0){
                                    usageDB.updateValue("userid", usr);
                                    usageDB.updateValue("password", pass);
                                    if (loginUpdate != null)
                                        loginUpdate.updateUserPassword(false, "");
                                    // Closes the signup dialog on success. Errors keep it open
                                    // with the fields still filled in.
                                    dialogPost.dismiss();
                                }else{
                                    lbStatus.setVisibility(View.VISIBLE);
                                    lbStatus.setText( "Error - " + user.error );
                                }
                            }
                        });
                    };
                };


                final Thread runMethod = new Thread(){
                    public void run() {

                        // accoutType is read here on the worker thread at request time, not when
                        // the form was built.
                        user.createAccount(name, usr, email, pass, accoutType);
                        handler.sendEmptyMessage(0);
                    }
                };
                runMethod.start();


            }
        });
        // Only dismisses the current dialog; nothing is stored or sent.
        Button btCancel = new Button(activity);
        btCancel.setText("Cancel");
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPost.dismiss();
            }
        });
        TableRow row = new TableRow(activity );
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btCreate);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btCancel);
        row.addView(btCreate);
        row.addView(btCancel);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);
        table.addView(row);
        panel2.addView(table);


        panel.addView(lbStatus);
        panel.addView(lbName);
        panel.addView(edtName);
        panel.addView(lbMessage);
        panel.addView(edtUserid);
        panel.addView(lbPassword);
        panel.addView(edtPassword);
        panel.addView(emailID);
        panel.addView(edtEmail);
        panel.addView(panel2);
        panel.setBackgroundColor(Color.rgb(184, 160, 56));
        // The ScrollView is returned in place of the panel and becomes the dialog content, taking
        // its size from the table-row parameters applied by LayoutUtils.
        ScrollView scr = new ScrollView(activity);
        LayoutUtils.Layout.WidthFill_HeightFill.applyTableRowParams(scr);
        scr.addView(panel);
        scr.setVerticalScrollBarEnabled(true);

        return scr;
    }
    /**
     * Builds the password-recovery form with one email field and OK and Close buttons. It is
     * reached from the login form's Forgot Password button, which installs it in dialogPost.
     */
    public static View createForgotPasswordForm(final Activity activity) {
        LinearLayout panel = new LinearLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
        panel.setOrientation(LinearLayout.VERTICAL);
        final TextView lbStatus = new TextView(activity);
        lbStatus.setText("Passowrd will be send to your emailid");
        lbStatus.setTextColor(Color.RED);
        lbStatus.setGravity(Gravity.CENTER_HORIZONTAL);
        lbStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbStatus);

        TextView emailID = new TextView(activity);
        emailID.setText("Enter emailid to recover password:");
        emailID.setTextColor(Color.BLACK);
        emailID.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(emailID);
        final EditText edtEmail = new EditText(activity);
        edtEmail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout panel2 = new LinearLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
        panel2.setOrientation(LinearLayout.HORIZONTAL);

        TableLayout table = new TableLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(table);
        table.setColumnStretchable(0, true);
        table.setColumnStretchable(1, true);
        final Button btOk = new Button(activity);
        btOk.setText("OK");
        btOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                lbStatus.setText("");
                final String email = edtEmail.getText().toString();

                // Ensures the status label is visible before the result text is written into it.
                lbStatus.setVisibility(View.VISIBLE);
                lbStatus.setText("");

                final TiddaUser user = new TiddaUser();
                final ProgressDialog dialog = ProgressDialog.show(activity, "",
                        "Progress...", true);

                dialog.setCancelable(true);
                // Called by the worker thread once the server has answered
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                dialog.dismiss();

                                // On success the OK button is disabled so the same request cannot
                                // be sent twice from this dialog. The dialog stays open to show
                                // the message.
                                if (user.status.compareToIgnoreCase("success") == 0){
                                    lbStatus.setText( "Userid and password has been send to your registered emailid!" );
                                    btOk.setEnabled(false);
                                }else{
                                    // On failure OK stays enabled, so the user can correct the
                                    // address and try again.
                                    lbStatus.setText( "Error - " + user.error );
                                }
                            }
                        });
                    };
                };


                final Thread runMethod = new Thread(){
                    public void run() {

                        // The email is passed exactly as typed, so an empty field is sent as an
                        // empty string.
                        user.forgotPassword(email);
                        handler.sendEmptyMessage(0);
                    }
                };
                runMethod.start();


            }
        });
        // Close dismisses dialogPost, which at this point is the recovery dialog itself.
        Button btClose = new Button(activity);
        btClose.setText("Close");
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPost.dismiss();
            }
        });
        TableRow row = new TableRow(activity );
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btOk);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btClose);
        row.addView(btOk);
        row.addView(btClose);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);
        table.addView(row);
        panel2.addView(table);


        // Uses the same stacking order as the other forms: status, label, field, then buttons.
        panel.addView(lbStatus);
        panel.addView(emailID);
        panel.addView(edtEmail);
        panel.addView(panel2);
        panel.setBackgroundColor(Color.rgb(184, 160, 56));
        return panel;
    }
}
