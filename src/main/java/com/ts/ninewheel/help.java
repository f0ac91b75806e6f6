package com.ts.ninewheel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * How to play and the paytable, with a button that closes the screen.
 */
public class help extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
