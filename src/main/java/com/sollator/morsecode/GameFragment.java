/*
 * Shows the game's eight categories with their points and lock state, and routes taps to a level
 * list, the settings screen or the leaderboard. onCreateView finds each category's four views by
 * generated ids. calculatePoints then reads saved per-level scores from the "prefs" shared
 * preferences, and updateLocks asks MainActivity which categories are locked. goToCategory later
 * checks the lock icons' visibility, so updateLocks must have run before a category tap is
 * handled. calculatePoints(true) also reports the total to MainActivity and unlocks achievements
 * from score thresholds.
 */
package com.sollator.morsecode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameFragment extends Fragment {
    /**
     * Parallel arrays indexed 0 to 7 by category; index i holds the views whose ids end in i + 1.
     */
    RelativeLayout[] pointLayouts;
    ImageView[] imvLocks;
    TextView[] tvPoints;
    TextView[] tvPointsLevel;
    TextView tvTotalPoints;
    Button btnLeaderboard;
    Button btnSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_game, container, false);
        
        btnLeaderboard = (Button) root.findViewById(R.id.btnLeaderboard);
        btnSettings = (Button) root.findViewById(R.id.btnSettings);
        pointLayouts = new RelativeLayout[8];
        imvLocks = new ImageView[8];
        tvPoints = new TextView[8];
        tvPointsLevel = new TextView[8];

        View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The category comes from the last character of the tapped view's resource name,
                // so each id must end in a single digit from 1 to 8. For example "tvPoints3" gives
                // 3, which goToCategory maps to index 2.
                String name = getResources().getResourceEntryName(v.getId());
                int category = Integer.parseInt(name.substring(name.length() - 1));
                goToCategory(category);
			}
		};
		
		for (int i = 0; i < 8; i++) {
			// Ids are looked up by name, from "pointLayout1" to "tvPointsLevel8", so all 32 names
			// must exist in fragment_game for the views below to be found.
			int pointLayoutId = getResources().getIdentifier("pointLayout" + (i + 1), "id", getActivity().getPackageName());
			int imvLockId = getResources().getIdentifier("imvLock" + (i + 1), "id", getActivity().getPackageName());
			int tvPointId = getResources().getIdentifier("tvPoints" + (i + 1), "id", getActivity().getPackageName());
			int tvPointLevelId = getResources().getIdentifier("tvPointsLevel" + (i + 1), "id", getActivity().getPackageName());
			
			RelativeLayout pointLayout = (RelativeLayout) root.findViewById(pointLayoutId);
			ImageView imvLock = (ImageView) root.findViewById(imvLockId);
			TextView tvPoint = (TextView) root.findViewById(tvPointId);
			TextView tvPointLevel = (TextView) root.findViewById(tvPointLevelId);
			
			// All four views of a category share one listener, so a tap anywhere on the tile opens
			// the same category.
			pointLayout.setOnClickListener(listener);
			imvLock.setOnClickListener(listener);
			tvPoint.setOnClickListener(listener);
			tvPointLevel.setOnClickListener(listener);
			
			pointLayouts[i] = pointLayout;
			imvLocks[i] = imvLock;
			tvPoints[i] = tvPoint;
			tvPointsLevel[i] = tvPointLevel;
		}
		
		tvTotalPoints = (TextView) root.findViewById(R.id.tvTotalPoints);
		// Passing false here only refreshes the labels; nothing is sent or unlocked when the view
		// is created.
		calculatePoints(false);

		updateLocks();
		
		btnLeaderboard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity mainActivity = (MainActivity)getActivity();
				mainActivity.showLeaderboard();
			}
		});
		
		btnSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingsFragment fragment = new SettingsFragment();
		        Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("main");
		        if (fragment != null) {
		            MainFragment mainFragment = (MainFragment)frag;
		            // The settings screen is stacked, without a tag, on the child manager of the
		            // fragment tagged "main", and back returns to this screen.
		            FragmentManager fm = mainFragment.getChildFragmentManager();
		            FragmentTransaction ft = fm.beginTransaction();
		            ft.add(R.id.mainLayout, fragment);
		            ft.addToBackStack(null);
		            ft.commit();
		        }				
			}
		});
		
        return root;
    }
    
    public void calculatePoints(boolean sendToServer) {
    	SharedPreferences prefs = getActivity().getSharedPreferences("prefs", android.content.Context.MODE_PRIVATE);
    	
    	// Each category has 25 levels stored under keys "points_<category>_<level>", both 0-based,
    	// and unset keys count as 0. Example: if only points_2_4 = 150 is stored, the third
    	// category shows "Points: 150" and the total is 150.
    	int[] points = new int[8];
    	int totalPoints = 0;
    	for (int i = 0; i < 8; i++) {
    		points[i] = 0;
    		
    		for (int j = 0; j < 25; j++) {
    			int p = prefs.getInt("points_" + i + "_" + j, 0);
    			points[i] += p;
    			totalPoints += p;
    		}
    		
    		tvPointsLevel[i].setText("Points: " + points[i]);
    	}
    	
    	tvTotalPoints.setText("" + totalPoints);
    	
    	// Only with sendToServer is the total passed to MainActivity and the achievements checked;
    	// each check below reads the per-level scores again.
    	if (sendToServer) {
			MainActivity mainActivity = (MainActivity)getActivity();
			mainActivity.sendTotalPoints(totalPoints);
			
			//check achievments
			if (totalPoints >= 100) {
				mainActivity.unlockAchievment("CgkIrO_koe4LEAIQAg");
			}
			
			if (totalPoints >= 1000) {
				mainActivity.unlockAchievment("CgkIrO_koe4LEAIQAw");
			}
			
			// Each per-level achievement needs all 25 levels of the listed categories at or above
			// the threshold, so a single unplayed level, read as 0, blocks it.
			boolean firstLevelAchievment = true;
			for (int i = 0; i < 25; i++) {
				int p = prefs.getInt("points_" + 0 + "_" + i, 0);
				if (p < 100) {
					firstLevelAchievment = false;
					break;
				}
			}
			
			if (firstLevelAchievment) {
				mainActivity.unlockAchievment("CgkIrO_koe4LEAIQBA");
			}
					
			boolean oneTwoThreeLevelsAchievment = true;
			for (int i = 0; i < 25; i++) {
				int p1 = prefs.getInt("points_" + 0 + "_" + i, 0);
				int p2 = prefs.getInt("points_" + 1 + "_" + i, 0);
				int p3 = prefs.getInt("points_" + 2 + "_" + i, 0);
				if (p1 < 100 || p2 < 100 || p3 < 100) {
					oneTwoThreeLevelsAchievment = false;
					break;
				}
			}
			
			if (oneTwoThreeLevelsAchievment) {
				mainActivity.unlockAchievment("CgkIrO_koe4LEAIQBQ");
			}
			
			boolean fourFiveSixLevelsAchievment = true;
			for (int i = 0; i < 25; i++) {
				int p1 = prefs.getInt("points_" + 3 + "_" + i, 0);
				int p2 = prefs.getInt("points_" + 4 + "_" + i, 0);
				int p3 = prefs.getInt("points_" + 5 + "_" + i, 0);
				if (p1 < 100 || p2 < 100 || p3 < 100) {
					fourFiveSixLevelsAchievment = false;
					break;
				}
			}
			
			if (fourFiveSixLevelsAchievment) {
				mainActivity.unlockAchievment("CgkIrO_koe4LEAIQBg");
			}
			
			boolean sevenEightLevelsAchievment = true;
			for (int i = 0; i < 25; i++) {
				int p1 = prefs.getInt("points_" + 6 + "_" + i, 0);
				int p2 = prefs.getInt("points_" + 7 + "_" + i, 0);
				if (p1 < 100 || p2 < 100) {
					sevenEightLevelsAchievment = false;
					break;
				}
			}
			
			if (sevenEightLevelsAchievment) {
				mainActivity.unlockAchievment("CgkIrO_koe4LEAIQBw");
			}
			
			boolean beatAllLevelsAchievment = true;
			for (int i = 0; i < 25; i++) {
				for (int j = 0; j < 8; j++) {
					int p = prefs.getInt("points_" + j + "_" + i, 0);
					if (p < 100) {
						beatAllLevelsAchievment = false;
						break;
					}
				}
			}
			
			if (beatAllLevelsAchievment) {
				mainActivity.unlockAchievment("CgkIrO_koe4LEAIQCA");
			}
			
			// Same check as above with 200, then 300, as the threshold; a level scoring 300 meets
			// all three.
			boolean beatAllMediumLevelsAchievment = true;
			for (int i = 0; i < 25; i++) {
				for (int j = 0; j < 8; j++) {
					int p = prefs.getInt("points_" + j + "_" + i, 0);
					if (p < 200) {
						beatAllMediumLevelsAchievment = false;
						break;
					}
				}
			}
			
			if (beatAllMediumLevelsAchievment) {
				mainActivity.unlockAchievment("CgkIrO_koe4LEAIQCQ");
			}
			
			boolean beatAllHardLevelsAchievment = true;
			for (int i = 0; i < 25; i++) {
				for (int j = 0; j < 8; j++) {
					int p = prefs.getInt("points_" + j + "_" + i, 0);
					if (p < 300) {
						beatAllHardLevelsAchievment = false;
						break;
					}
				}
			}
			
			if (beatAllHardLevelsAchievment) {
				mainActivity.unlockAchievment("CgkIrO_koe4LEAIQCg");
			}
    	}
    }
    
    public void updateLocks() {
    	MainActivity mainActivity = (MainActivity)getActivity();
    	
		// level is 1-based for isLevelLocked, while the arrays are 0-based.
		for (int i = 0; i < 8; i++) {
			int level = i + 1;
			ImageView imvLock = imvLocks[i];
			// A locked category shows its lock as VISIBLE; otherwise the lock is INVISIBLE and
			// still keeps its space in the layout.
			if (mainActivity.isLevelLocked(level)) {
				imvLock.setVisibility(View.VISIBLE);
			}
			else {
				imvLock.setVisibility(View.INVISIBLE);
			}
		}
    }
    
    public void goToCategory(int category) {
    	// Reads the lock icon's visibility rather than asking MainActivity again, so a change in
    	// lock state takes effect here only after updateLocks runs again.
    	if (imvLocks[category - 1].getVisibility() == View.VISIBLE) {
    		showNotPurchasedAlert();
    	}
    	else {
	    	Bundle bundle = new Bundle();
		    // Passed as the 0-based index, one less than the tapped number.
		    bundle.putInt("category", category - 1);
		    
		    SelectLevelFragment fragment = new SelectLevelFragment();
		    fragment.setArguments(bundle);	    
		    Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("main");
		    if (fragment != null) {
		        MainFragment mainFragment = (MainFragment)frag;
		        FragmentManager fm = mainFragment.getChildFragmentManager();
		        FragmentTransaction ft = fm.beginTransaction();
		        // Tagged "select_level" and put on the back stack, so pressing back removes it and
		        // shows this screen again.
		        ft.add(R.id.mainLayout, fragment, "select_level");
		        ft.addToBackStack(null);
		        ft.commit();
		    }
    	}  	
    }
    
    /**
     * An OK-only dialog shown when a locked category is tapped.
     */
    private void showNotPurchasedAlert() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Morse code");
		builder.setMessage("This level is locked. You can buy it in shop window using top-right shop icon.");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
    }
}
