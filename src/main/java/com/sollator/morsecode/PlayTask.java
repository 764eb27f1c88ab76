/*
 * Plays a sequence off the UI thread: for each pair it asks the activity to play the first value,
 * then sleeps for the second in milliseconds. Any exception, including interruption, ends the
 * remaining playback.
 */
package com.sollator.morsecode;

import android.os.AsyncTask;
import android.util.Pair;

import java.util.ArrayList;

public class PlayTask extends AsyncTask<Void, Void, Void> {
	MainActivity act;
	ArrayList< Pair<Integer, Integer> > sequence;
	
	public PlayTask(MainActivity act, ArrayList< Pair<Integer, Integer> > sequence) {
		this.act = act;
		this.sequence = sequence;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			for(int i=0; i<sequence.size(); i++) {
				Pair<Integer, Integer> pair = sequence.get(i);
				act.playSound(pair.first);
				Thread.sleep(pair.second);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
