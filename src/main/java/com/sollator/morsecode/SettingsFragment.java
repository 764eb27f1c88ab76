/*
 * Lets the user pick one of three speed modes, stored as 0, 1 or 2 under "mode" in the "prefs"
 * store, and shows a text describing the unit length for the stored mode. Each radio button writes
 * its mode when it becomes checked, and every check change rereads the stored value to update the
 * text.
 */
package com.sollator.morsecode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

public class SettingsFragment extends Fragment {
	RadioButton chkEasy;
	RadioButton chkMedium;
	RadioButton chkHard;
	TextView tvUnitDescription;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_settings, container, false);
		
		chkEasy = (RadioButton) v.findViewById(R.id.chkEasy);
		chkMedium = (RadioButton) v.findViewById(R.id.chkMedium);
		chkHard = (RadioButton) v.findViewById(R.id.chkHard);
		tvUnitDescription = (TextView) v.findViewById(R.id.tvUnitDescription);
		
		SharedPreferences settings = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		int mode = settings.getInt("mode", 0);
		
		chkEasy.setChecked(mode == 0);
		chkMedium.setChecked(mode == 1);
		// A stored value outside 0–2 leaves all three unchecked. The state is set before listeners
		// are attached, so setup writes nothing back.
		chkHard.setChecked(mode == 2);
		
		chkEasy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SharedPreferences settings = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					
					editor.putInt("mode",0);
					// commit writes synchronously, so the stored mode is already current when
					// updateUnitDescription reads it just after.
					editor.commit();
				}
				
				// Runs on uncheck too; it reads the stored mode rather than this button, so the
				// text matches whichever mode was last written.
				updateUnitDescription();
			}
		});
		
		chkMedium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SharedPreferences settings = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					
					editor.putInt("mode",1);
					editor.commit();
				}
				
				updateUnitDescription();
			}
		});
		
		chkHard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SharedPreferences settings = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					
					editor.putInt("mode",2);
					editor.commit();
				}
				
				updateUnitDescription();
			}
		});
		
		
		updateUnitDescription();
		
		
		return v;
	}
	
	private void updateUnitDescription() {
		SharedPreferences settings = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		int mode = settings.getInt("mode", 0);
		
		String text = "";
		
		// Any mode other than 0, 1 or 2 leaves the text empty.
		switch(mode) {
			case 0:
				text = "one unit = 0.15 ms";
				break;
			case 1:
				text = "one unit = 0.12 ms";
				break;
			case 2:
				text = "one unit = 0.07 ms";
				break;
		}
		
		tvUnitDescription.setText(text);
	}
}
