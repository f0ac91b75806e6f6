/*
 * Declares a callback that hands a listener an updated score.
 */
package com.ts.ninewheel;

public interface ScoreRecoverListner {
	
	/**
	 * The score arrives as a String, so any numeric use requires parsing.
	 */
	public void updateScore(String Score);
	
	
}
