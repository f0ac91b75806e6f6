/*
 * Shows the daily score table for scoreMain.gameName and the player's own daily rank. onCreate
 * runs two worker threads at once: one gets the rank and writes it to the UI thread directly, the
 * other requests 10 entries and notifies a Handler. That Handler closes the progress dialog and
 * calls loadScore only on success, so a failed request leaves the table blank without any message.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ts.utility.TiddaScore;
import com.ts.utility.TiddaScore.score;

import java.util.List;

public class topscorerDaily extends Activity {

	// Shown while the list loads; closed in onDestroy if the screen goes first.
	ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scorelist);
		TextView tvRank = (TextView) findViewById(R.id.myRank);
		tvRank.setText("");

		Button bt = (Button) findViewById(R.id.close);
		bt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});

		// Separate TiddaScore from the list request, so the two threads never touch the same
		// object.
		final TiddaScore score = new TiddaScore();
		final Thread runRankMethod = new Thread() {
			@Override
			public void run() {
				// "daily" limits the ranking to the daily period, where topscorer passes "all".
				score.getMyRank(scoreMain.devKey, scoreMain.gameName, 0,"daily");

				topscorerDaily.this.runOnUiThread(new Runnable() {
					public void run() {
						TextView tvRank = (TextView) findViewById(R.id.myRank);
						// Shows the rank only for a successful reply with a non-empty rank;
						// anything else clears the line.
						if (score.status.compareToIgnoreCase("success") == 0
								&& score.rank.compareTo("") != 0) {
							tvRank.setText(getString(R.string.myrank) + "   "
									+ score.rank);
						} else {
							tvRank.setText("");
						}
					}
				});
			}
		};
		runRankMethod.start();

		dialog = ProgressDialog.show(this, "",
				getString(R.string.waitloading), true);
		dialog.setCancelable(true);
		final TiddaScore scoreList = new TiddaScore();
		// Built on the UI thread, so the empty message from the worker lands there once scoreList
		// holds the result.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				topscorerDaily.this.runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						if (scoreList.status.compareToIgnoreCase("success") == 0) {
							loadScore(scoreList.listScore);
						}
					}
				});
			}
		};

		final Thread runMethod = new Thread() {
			@Override
			public void run() {
				scoreList.getTopScorer(scoreMain.gameName, 10, 0,"daily");
				handler.sendEmptyMessage(0);
			}
		};
		runMethod.start();

	}

	@Override
	protected void onDestroy() {
		// A reply that comes after this finds the dialog closed, and dismiss does nothing.
		dialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Adds a row for each entry in the order received, numbered from 1, with position, score, name
	 * and city/country columns; an empty list leaves the table untouched.
	 */
	void loadScore(List<score> lst) {
		TableLayout table = (TableLayout) findViewById(R.id.scoretable);
		int count = lst.size();
		if (count <= 0)
			return;

		for (int i = 0; i < count; i++) {
			score scr = lst.get(i);
			TableRow row = new TableRow(this);
			TextView name = new TextView(this);
			name.setText(scr.player);
			name.setTextColor(Color.BLACK);
			name.setWidth(70);
			name.setPadding(3, 3, 3, 3);

			name.setGravity(Gravity.TOP | Gravity.LEFT);

			TextView points = new TextView(this);
			// Casting to int cuts off the fraction, so 88.7 is shown as 88.
			points.setText("" + (int) (scr.score));
			points.setTextColor(Color.BLACK);
			points.setWidth(70);
			points.setPadding(3, 3, 3, 3);
			points.setGravity(Gravity.TOP | Gravity.LEFT);

			TextView SNo = new TextView(this);
			SNo.setText("" + (i + 1));
			SNo.setTextColor(Color.BLACK);
			SNo.setWidth(40);
			SNo.setPadding(3, 3, 3, 3);
			SNo.setGravity(Gravity.TOP | Gravity.LEFT);

			TextView city = new TextView(this);
			city.setText(scr.city + "/" + scr.country);
			city.setTextColor(Color.BLACK);
			city.setWidth(130);
			city.setPadding(3, 3, 3, 3);
			city.setGravity(Gravity.TOP | Gravity.LEFT);

			row.addView(SNo, new TableRow.LayoutParams(0));
			row.addView(points, new TableRow.LayoutParams(1));
			row.addView(name, new TableRow.LayoutParams(2));
			row.addView(city, new TableRow.LayoutParams(3));

			table.addView(row, new TableLayout.LayoutParams());

		}

	}
}
