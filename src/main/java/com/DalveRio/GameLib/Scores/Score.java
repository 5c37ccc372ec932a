/*
 * Holds one score entry and converts it to and from a score;date;time line; fromString splits at
 * the first two semicolons, and the name field is never written or read.
 */
package com.DalveRio.GameLib.Scores;

import org.andengine.util.debug.Debug;

public class Score {
	public int score;
	public String name="";
	public String date="";
	public String time="";
	
	public String toString() {
		return score+";"+date+";"+time;
	}
	
	public void fromString(String in) {
		int pos=in.indexOf(';');
		String post=in.substring(0, pos);
		Debug.d("fromString "+post+" " + Integer.parseInt("181400"));
		score=Integer.parseInt(in.substring(0, pos));
		
		String post2=in.substring(pos+1);
		pos=post2.indexOf(';');
		date=post2.substring(0, pos);
		time=post2.substring(pos+1);
		
	}
}
