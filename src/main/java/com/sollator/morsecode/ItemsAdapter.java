/*
 * Lists levels three to a row and opens a level when one of its slots is tapped. Each Item holds
 * up to three Levels in l1, l2 and l3. getView fills the matching slot with the level's word and
 * high score and hides empty slots. A tap passes the tapped level to goToLevel, which flattens
 * every item's levels into one list. It then opens a LevelFragment with that list and the tapped
 * level's position, stacked over the fragment tagged "main".
 */
package com.sollator.morsecode;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ItemsAdapter extends ArrayAdapter<Item> {
	public Context context;
	public List<Item> items;
	/**
	 * Activity whose fragment manager is used to find the fragment tagged "main".
	 */
	private FragmentActivity act;
    
	public ItemsAdapter(Context context, int resource, List<Item> items, FragmentActivity act) {
		super(context, resource, items);
		this.context = context;
		this.items = items;
		this.act = act;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Declared final so the three click listeners below can capture this row's item.
		final Item item = items.get(position);
		// A fresh row is inflated on every call and convertView is not used, so texts, visibility
		// and listeners are always set from scratch.
		View rowView = inflater.inflate(R.layout.row_item, parent, false);
		
		LinearLayout item1Layout = (LinearLayout) rowView.findViewById(R.id.item1Layout);
		item1Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToLevel(item.l1);
			}
		});
		
		LinearLayout item2Layout = (LinearLayout) rowView.findViewById(R.id.item2Layout);
		item2Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToLevel(item.l2);
			}
		});
		
		LinearLayout item3Layout = (LinearLayout) rowView.findViewById(R.id.item3Layout);
		item3Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToLevel(item.l3);
			}
		});
		
		TextView tvPointsItem1 = (TextView) rowView.findViewById(R.id.tvPointsItem1);
		TextView tvPointsItem2 = (TextView) rowView.findViewById(R.id.tvPointsItem2);
		TextView tvPointsItem3 = (TextView) rowView.findViewById(R.id.tvPointsItem3);
		TextView tvItem1 = (TextView) rowView.findViewById(R.id.tvItem1);
		TextView tvItem2 = (TextView) rowView.findViewById(R.id.tvItem2);
		TextView tvItem3 = (TextView) rowView.findViewById(R.id.tvItem3);
		
		if (item.l1 != null) {
			item1Layout.setVisibility(View.VISIBLE);
			tvItem1.setText(item.l1.word);
			tvPointsItem1.setText("Points: " + item.l1.highScore);
		}
		else {
			// INVISIBLE rather than GONE, so an empty slot still takes its space in the row.
			item1Layout.setVisibility(View.INVISIBLE);
		}
		
		if (item.l2 != null) {
			item2Layout.setVisibility(View.VISIBLE);
			tvItem2.setText(item.l2.word);
			tvPointsItem2.setText("Points: " + item.l2.highScore);
		}
		else {
			item2Layout.setVisibility(View.INVISIBLE);
		}
		
		if (item.l3 != null) {
			item3Layout.setVisibility(View.VISIBLE);
			tvItem3.setText(item.l3.word);
			tvPointsItem3.setText("Points: " + item.l3.highScore);
		}
		else {
			item3Layout.setVisibility(View.INVISIBLE);
		}
		
		return rowView;
	}
	
	private void goToLevel(Level level) {
		ArrayList<Level> levels = new ArrayList<Level>();
		
		// Collects levels row by row, l1 then l2 then l3, skipping nulls; this order defines the
		// indexes passed on.
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			if (item.l1 != null)
				levels.add(item.l1);
			if (item.l2 != null)
				levels.add(item.l2);
			if (item.l3 != null)
				levels.add(item.l3);
		}
		
		int index = 0;
		// Matches on the level field rather than object identity; the first match wins, and index
		// stays 0 if nothing matches. Example: rows (A, B, C) and (D, null, null) give [A, B, C,
		// D], and tapping D gives index 3.
		for (int i = 0; i < levels.size(); i++) {
			if (levels.get(i).level == level.level) {
				index = i;
				break;
			}
		}
		
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		// putParcelableArrayList requires Level to be Parcelable; the whole list goes along with
		// the start index.
		bundle.putParcelableArrayList("levels", levels);
		
		LevelFragment fragment = new LevelFragment();
		fragment.setArguments(bundle);
		Fragment frag = act.getSupportFragmentManager().findFragmentByTag("main");
        if (fragment != null) {
            MainFragment mainFragment = (MainFragment)frag;
            FragmentManager fm = mainFragment.getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Added without a tag and put on the back stack, so back returns to this list.
            ft.add(R.id.mainLayout, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
	}
}
