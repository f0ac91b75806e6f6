/*
 * Exercises MessageActivity and the login, signup, password-recovery and message dialogs it opens,
 * plus AppRater, under Robolectric against the server from TestUtil.server. Before each test the
 * activity is built with its database and game name set, and its buttons are collected in tree
 * order, which the tests index as the comment on buttons lists. LoginForm.dialogPost and
 * MessageForm.dialogMessages are static handles on the open dialogs, read through their content
 * view. Server results arrive asynchronously and are awaited with waitFor on status texts.
 */
package com.ts.social;

import static com.ts.TestUtil.views;
import static com.ts.TestUtil.waitFor;
import static com.ts.TestUtil.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.TestUtil;
import com.ts.ninewheel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {
	MessageActivity activity;
	// login, faqs, feedback, tips, what's new, close
	List<Button> buttons;

	@Before
	public void start() throws Exception {
		TestUtil.server();
		MessageActivity.dbPath = RuntimeEnvironment.getApplication().getDatabasePath("support.db").getPath();
		MessageActivity.gameName = "ninewheel";
		activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// The indices used throughout depend on views returning buttons in layout order.
		buttons = views(activity.getWindow().getDecorView(), Button.class);
	}

	static View content(Dialog dialog) {
		return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * The display name is Player followed by the user id; only user id and password are used to
	 * log in.
	 */
	void account(String userid, String password, String email) {
		new TiddaUser().createAccount("Player " + userid, userid, email, password, 0);
	}

	/**
	 * Opens the form from button 0 and submits the first two fields as user id and password.
	 */
	void login(String userid, String password) {
		buttons.get(0).performClick();
		View form = content(LoginForm.dialogPost);
		List<EditText> edits = views(form, EditText.class);
		edits.get(0).setText(userid);
		edits.get(1).setText(password);
		withText(form, Button.class, "Login").performClick();
	}

	@Test
	public void loggedOutScreensAskForLogin() {
		// Buttons 1 to 4 each show the same login prompt while no one is logged in, and none of
		// them opens the message dialog, which stays null.
		for (int i = 1; i <= 4; i++) {
			buttons.get(i).performClick();
			AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Please login first to see the details, tap 'Login' button",
					shadowOf(box).getMessage().toString());
			box.dismiss();
		}
		assertNull(MessageForm.dialogMessages);
	}

	@Test
	public void loginWithRightPasswordStoresUserAndWrongShowsError() {
		account("ann", "pw1", "");
		login("ann", "bad");
		// The login form's third TextView is its status line; a failed login leaves no userid in
		// usageDB.
		final TextView status = views(content(LoginForm.dialogPost), TextView.class).get(2);
		waitFor(() -> status.getText().toString().equals("Error - Userid or password is incorrect!"));
		assertEquals("", usageDB.getValue("userid", ""));

		// The form is closed and opened again through button 0 for the second attempt.
		withText(content(LoginForm.dialogPost), Button.class, "Close").performClick();
		login("ann", "pw1");
		// A good login closes the form, stores the userid and switches button 0 to the logout
		// image; clicking it again logs out and switches back.
		waitFor(() -> !LoginForm.dialogPost.isShowing());
		assertEquals("ann", usageDB.getValue("userid", ""));
		assertEquals(R.drawable.logout, shadowOf(buttons.get(0).getBackground()).getCreatedFromResId());

		buttons.get(0).performClick();
		assertEquals("", usageDB.getValue("userid", ""));
		assertEquals(R.drawable.login, shadowOf(buttons.get(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void signupCreatesAccountAndTakenIdShowsError() {
		account("taken", "pw", "");
		// The signup fields are name, user id and password, and the status is the form's first
		// TextView; the taken id keeps the form open with an error, so it is dismissed by hand
		// before newbie signs up through a fresh form.
		for (String userid : new String[] {"taken", "newbie"}) {
			buttons.get(0).performClick();
			withText(content(LoginForm.dialogPost), Button.class, "Signup").performClick();
			View form = content(LoginForm.dialogPost);
			List<EditText> edits = views(form, EditText.class);
			edits.get(0).setText("New Player");
			edits.get(1).setText(userid);
			edits.get(2).setText("secret");
			withText(form, Button.class, "Create account").performClick();
			final TextView status = views(form, TextView.class).get(0);
			if (userid.equals("taken")) {
				waitFor(() -> status.getText().toString().equals("Error - User id taken is already taken"));
				LoginForm.dialogPost.dismiss();
			}
		}
		// A successful signup closes the form and stores the new userid; isValid confirms the
		// server accepts the password.
		waitFor(() -> !LoginForm.dialogPost.isShowing());
		assertEquals("newbie", usageDB.getValue("userid", ""));
		TiddaUser user = new TiddaUser();
		user.isValid("newbie", "secret");
		assertTrue(user.bValid);
	}

	@Test
	public void forgotPasswordSendsForKnownEmailOnly() {
		account("bob", "pw", "bob@example.com");
		// The unknown address comes first and expects an error naming it, then the account's
		// address expects the sent message; the form is dismissed after each.
		for (String email : new String[] {"nobody@example.com", "bob@example.com"}) {
			buttons.get(0).performClick();
			withText(content(LoginForm.dialogPost), Button.class, "Forgot Password").performClick();
			View form = content(LoginForm.dialogPost);
			views(form, EditText.class).get(0).setText(email);
			withText(form, Button.class, "OK").performClick();
			final TextView status = views(form, TextView.class).get(0);
			String expected = email.startsWith("bob") ? "Userid and password has been send to your registered emailid!"
					: "Error - No account has the email address nobody@example.com";
			waitFor(() -> status.getText().toString().equals(expected));
			LoginForm.dialogPost.dismiss();
		}
	}

	@Test
	public void messageScreensListServerMessagesAndFeedbackPosts() {
		// Logs in, then sets MessageForm's static credentials so MessageService posts as cid; type
		// 2 is the board that button 1 opens, titled FAQS.
		account("cid", "pw", "");
		login("cid", "pw");
		waitFor(() -> !LoginForm.dialogPost.isShowing());
		MessageForm.gameName = "ninewheel";
		MessageForm.userName = "cid";
		MessageForm.password = "pw";
		new MessageForm.MessageService().postMessage(2, "Tap Spin to play");

		buttons.get(1).performClick();
		final View faqs = content(MessageForm.dialogMessages);
		// Messages are listed as author, colon, text.
		waitFor(() -> views(faqs, TextView.class).stream().anyMatch(v -> v.getText().toString().equals("cid: Tap Spin to play")));
		assertEquals("FAQS", shadowOf(MessageForm.dialogMessages).getTitle().toString());
		MessageForm.dialogMessages.dismiss();

		// Tips has no posts, so its list shows only the empty-list line.
		buttons.get(3).performClick();
		final View tips = content(MessageForm.dialogMessages);
		waitFor(() -> views(tips, TextView.class).get(0).getText().toString().equals("No messages yet"));

		// Twenty-three type 0 posts make the feedback list long.
		for (int i = 1; i <= 23; i++)
			new MessageForm.MessageService().postMessage(0, "Feedback " + i);
		buttons.get(2).performClick();
		final View feedback = content(MessageForm.dialogMessages);
		waitFor(() -> views(feedback, TextView.class).stream().anyMatch(v -> v.getText().toString().equals("cid: Feedback 23")));
		// a long list scrolls in the room that the field and the buttons leave
		assertTrue(views(feedback, EditText.class).get(0).getHeight() > 0);
		assertTrue(withText(feedback, Button.class, "Send").getHeight() > 0);
		assertTrue(withText(feedback, Button.class, "Close").getHeight() > 0);
		views(feedback, EditText.class).get(0).setText("More reels please");
		// Sending adds the post to the open list and to the server, where getMessages(0) finds it.
		withText(feedback, Button.class, "Send").performClick();
		waitFor(() -> views(feedback, TextView.class).stream().anyMatch(v -> v.getText().toString().equals("cid: More reels please")));
		MessageForm.MessageService service = new MessageForm.MessageService();
		service.getMessages(0);
		assertTrue(service.messages.contains("cid: More reels please"));
	}

	@Test
	public void appRaterOpensStoreAndDeclinedIsNotAskedAgain() {
		// The package set here is the one the store intent's data names.
		AppRater.APP_TITLE = "9 Wheel Slot";
		AppRater.APP_PNAME = "com.ts.ninewheel";
		// On first launch the invite is shown; accepting starts a market intent for that package.
		AppRater.app_launched(activity);
		AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(invite.isShowing());
		invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.ts.ninewheel", store.getDataString());

		// Clearing the apprater preferences makes the next launch ask again; declining then keeps
		// later launches from asking.
		RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().clear().commit();
		AppRater.app_launched(activity);
		invite = ShadowAlertDialog.getLatestAlertDialog();
		invite.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Resetting the shadow forgets earlier dialogs, so a null result means the last launch
		// showed none.
		ShadowAlertDialog.reset();
		AppRater.app_launched(activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
