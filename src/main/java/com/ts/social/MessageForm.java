/*
 * Shows the game's support messages in a dialog and, for feedback, lets the player post one.
 * showMessageScreen builds the dialog. loadMessages then fetches the list on a worker thread
 * through MessageService and fills the view on the UI thread. A successful send reloads the list
 * the same way. MessageService reads gameName, userName and password from the static fields when
 * each request is built, so callers set them before opening the screen.
 */
package com.ts.social;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.ts.utility.TiddaService;

import java.util.ArrayList;
import java.util.List;

/**
 * The support messages of one kind for the game: 0 feedback/feature requests, 1 game tips, 2 FAQs,
 * 3 what's new. The screen lists what the server holds, titled titleText; the feedback screen
 * also sends a new message. The logged-in user's name and password go with each request.
 */
public class MessageForm {
	public static String gameName = "";
	public static String userName = "";
	public static String password = "";
	public static String titleText = "";
	/**
	 * Holds the last dialog shown; the Close button dismisses whatever it holds when clicked.
	 */
	static Dialog dialogMessages = null;

	/**
	 * Client of the server's support messages; getMessages fills messages.
	 */
	static class MessageService extends TiddaService {
		/**
		 * Filled in reply order, one entry per message element.
		 */
		List<String> messages = new ArrayList<String>();

		MessageService()
		{
			super("scores.example","/userservice.asmx");
		}

		void getMessages(int kind)
		{
			try {
				xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><getMessages xmlns=\"http://tempuri.org/\"><game xsi:type=\"xsd:string\">"+escapeXml(gameName)+"</game><kind xsi:type=\"xsd:int\">"+kind+"</kind><userid xsi:type=\"xsd:string\">"+escapeXml(userName)+"</userid><password xsi:type=\"xsd:string\">"+escapeXml(password)+"</password></getMessages></soap:Body></soap:Envelope>";
				// Each message start tag clears the collected text and its end tag stores it, so
				// text from before a message is not carried into it; the super calls let the base
				// handler see every tag as well.
				getData(new parseHandlerMethodSucess() {
					public void startElement(String namespaceURI, String localName,
							String qName, Attributes atts) throws SAXException {
						super.startElement(namespaceURI, localName, qName, atts);
						if (localName.equals("message"))
							parseDataSet.resetExtractedString();
					}

					public void endElement(String namespaceURI, String localName,
							String qName) throws SAXException {
						super.endElement(namespaceURI, localName, qName);
						if (localName.equals("message"))
							messages.add(parseDataSet.getExtractedString());
					}
				},"getMessages");
			} catch (Exception e) {}
		}

		void postMessage(int kind, String text)
		{
			try {
				xmldata ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><postMessage xmlns=\"http://tempuri.org/\"><game xsi:type=\"xsd:string\">"+escapeXml(gameName)+"</game><kind xsi:type=\"xsd:int\">"+kind+"</kind><userid xsi:type=\"xsd:string\">"+escapeXml(userName)+"</userid><password xsi:type=\"xsd:string\">"+escapeXml(password)+"</password><text xsi:type=\"xsd:string\">"+escapeXml(text)+"</text></postMessage></soap:Body></soap:Envelope>";
				// Afterwards the caller reads only status and error.
				getData(new parseHandlerMethodSucess(),"postMessage");
			} catch (Exception e) {}
		}
	}

	/**
	 * Must run on the UI thread, since it builds views and shows a dialog; it returns while the
	 * messages are still loading.
	 */
	public static void showMessageScreen(final Activity activity, final int kind) {
		LinearLayout panel = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);

		final TextView lbStatus = new TextView(activity);
		lbStatus.setText("Loading...");
		lbStatus.setTextColor(Color.RED);
		lbStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(lbStatus);

		final LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		ScrollView scr = new ScrollView(activity);
		// The list scrolls in the room that the field and buttons leave
		scr.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		scr.addView(list);

		panel.addView(lbStatus);
		panel.addView(scr);
		// The entry field and Send button are added only for kind 0, below the list.
		if (kind == 0) {
			final EditText edtMessage = new EditText(activity);
			LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(edtMessage);
			final Button btSend = new Button(activity);
			btSend.setText("Send");
			btSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is read on the UI thread, before the worker starts.
					final String text = edtMessage.getText().toString();
					// Blank input is ignored: "   " trims to length 0 and sends nothing.
					if (text.trim().length() == 0)
						return;
					lbStatus.setText("Sending...");
					new Thread() {
						public void run() {
							final MessageService service = new MessageService();
							service.postMessage(kind, text);
							// Views may be changed only on the UI thread, so the result is applied
							// there.
							activity.runOnUiThread(new Runnable() {
								public void run() {
									if (service.status.compareToIgnoreCase("success") == 0) {
										edtMessage.setText("");
										// After a successful post the field clears and the list is
										// fetched again, so the new message shows if the server
										// lists it.
										loadMessages(activity, kind, list, lbStatus);
									} else
										lbStatus.setText("Error - " + service.error);
								}
							});
						}
					}.start();
				}
			});
			panel.addView(edtMessage);
			panel.addView(btSend);
		}
		// Close is added for every kind, as the last control.
		Button btClose = new Button(activity);
		btClose.setText("Close");
		btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogMessages.dismiss();
			}
		});
		panel.addView(btClose);
		panel.setBackgroundColor(Color.rgb(184, 160, 56));

		// The dialog appears showing "Loading..." before any reply; loadMessages fills it later.
		dialogMessages = new Dialog(activity);
		dialogMessages.setContentView(panel);
		dialogMessages.setTitle(titleText);
		dialogMessages.show();
		loadMessages(activity, kind, list, lbStatus);
	}

	// Fetches the messages on a worker thread and lists them, or shows the error
	static void loadMessages(final Activity activity, final int kind, final LinearLayout list, final TextView lbStatus) {
		// getMessages waits for the reply, so it runs off the UI thread.
		new Thread() {
			public void run() {
				final MessageService service = new MessageService();
				service.getMessages(kind);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// On failure the earlier list stays and only the status line changes.
						if (service.status.compareToIgnoreCase("success") != 0) {
							lbStatus.setText("Error - " + service.error);
							return;
						}
						lbStatus.setText(service.messages.size() == 0 ? "No messages yet" : "");
						// Clearing first makes a reload replace the list instead of adding to it.
						list.removeAllViews();
						for (String message : service.messages) {
							TextView tv = new TextView(activity);
							tv.setText(message);
							tv.setTextColor(Color.BLACK);
							tv.setPadding(5, 5, 5, 5);
							list.addView(tv);
						}
					}
				});
			}
		}.start();
	}
}
