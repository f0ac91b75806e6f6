package com.ts.ninewheel;

import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * One reel: its ScrollView and the LinearLayout of symbols in it, the scroll offset n it moves to,
 * the wraps made in this spin and where it stopped.
 */
public class slotwheel {
	public enum gameState
	{
		INIT,
		SPINNING,
		STOPPED,
		WIN,
		LOSE
	}

	public ScrollView scr1;
	public LinearLayout lyout;
	public int n = 0;
	public int nSpins = 0;
	public gameState state = gameState.INIT;
	public int imageListIndex = 0;
	public slotmachine.shape selectedIndex;
	public int wheelNo = 0;

	public void setScrollView(ScrollView scr)
	{
		scr1 = scr;
	}

	public void setLinearLayout(LinearLayout layout)
	{
		lyout = layout;
	}

	public void init()
	{
		resetSpin(0);
	}

	// Places the reel at offset pos for the next run, with no wraps made
	public void resetSpin(int pos)
	{
		n = pos;
		nSpins = 0;
		state = gameState.INIT;
	}
}
