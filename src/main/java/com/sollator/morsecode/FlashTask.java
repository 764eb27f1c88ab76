/*
 * Blinks the camera flash in the background to play a sequence of signal names, each held for a
 * set time and followed by a short gap; cancelling the task turns the flash off.
 */
package com.sollator.morsecode;

import android.os.AsyncTask;

import java.util.ArrayList;

public class FlashTask extends AsyncTask<Void, Void, Void> {
	
	MainActivity act;
	ArrayList<String> sequence;
	Flashlight flashlight;
	
	public FlashTask(MainActivity act, ArrayList<String> sequence, Flashlight flashlight) {
		this.act = act;
		this.sequence = sequence;
		this.flashlight = flashlight;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		//switch off flashlight when the task is cancelled
		flashlight.flashOff();
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		// Any exception, including an interrupted sleep, ends the whole sequence, because the
		// catch sits outside the loop.
		try {
			for (int i = 0; i < sequence.size(); i++) {	
				String snd = sequence.get(i);
				int t = 0;
				// "dlugi" and "cisza" last 300 ms and "krotki" 100 ms; any other string leaves t
				// at 0 and is skipped. "cisza" keeps the flash dark, so it is a 300 ms pause.
				// Example: ["krotki","dlugi"] takes 100+100+300+100 = 600 ms.
				if (snd.equals("dlugi") || snd.equals("cisza")) {
					t = 300;
				}
				else if (snd.equals("krotki")){
					t = 100;
				}
				
				if (t > 0) {
					//turn flash on			
					if (!snd.equals("cisza"))
						flashlight.flashOn();

					//wait 100 or 300 milliseconds
					Thread.sleep(t);

					//turn flash off
					if (!snd.equals("cisza"))
						flashlight.flashOff();

					//wait 100 milliseconds
					Thread.sleep(100);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
