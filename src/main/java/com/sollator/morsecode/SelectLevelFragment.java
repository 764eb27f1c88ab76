/*
 * Shows the levels of one category as a list of rows, three levels per row, each carrying the word
 * to send and its saved high score. The category comes from the fragment arguments; onCreateView
 * creates the row list, fills it through updatePoints, then hands it to the adapter. updatePoints
 * can be called again later to reload scores from the "prefs" store, and it refreshes the adapter
 * once one exists.
 */
package com.sollator.morsecode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public class SelectLevelFragment extends Fragment {
	int category;
	
	ItemsAdapter adapter;
	
	ArrayList<Item> items;
	
	ListView lvItems;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getArguments();
		
		if (extras != null) {
			// Stays 0 when no arguments or no "category" key are supplied.
			category = extras.getInt("category", 0);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_select_level, container, false);
		
		items = new ArrayList<Item>();
		
		// Runs before the adapter is created, so the adapter check in updatePoints skips the
		// refresh here; the adapter receives the already-filled list.
		updatePoints();
		
		lvItems = (ListView) v.findViewById(R.id.lvItems);
		
		adapter = new ItemsAdapter(getActivity(), android.R.layout.simple_list_item_1, items, getActivity());
		lvItems.setAdapter(adapter);
		
		return v;
	}
	
	/**
	 * Needs items created by onCreateView and an attached activity; a category outside 0–7 leaves
	 * the list empty.
	 */
	public void updatePoints() {
		String[] words = null;
		
		items.clear();
		
		switch(category) {
			case 0:
				words = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "w", "v", "y", "z" };
				break;
			case 1:
				words = new String[] { "he", "to", "oh", "in", "is", "it", "be", "am", "at", "so", "of", "we", "as", "up", "or", "by", "us", "on", "an", "do", "if", "go", "no", "my", "ok" };
				break;
			case 2:
				words = new String[] { "say", "low", "boy", "old", "too", "got", "set", "air", "can", "out", "all", "use", "how", "sit", "bed", "hot", "yes", "ran", "dry", "age", "yet", "lot", "box", "cry", "fly" };
				break;
			case 3:
				words = new String[] { "name", "very", "just", "form", "much", "help", "line", "turn", "same", "mean", "move", "tell", "open", "seem", "next", "walk", "ease", "both", "mark", "book", "does", "want", "well", "also", "play" };
				break;
			case 4:
				words = new String[] { "great", "cause", "right", "white", "begin", "music", "those", "often", "three", "there", "other", "among", "bring", "shape", "check", "laugh", "plane", "force", "wheel", "clear", "sleep", "quick", "green", "final", "front" };
				break;
			case 5:
				words = new String[] { "before", "differ", "always", "letter", "weight", "wonder", "common", "record", "island", "decide", "object", "course", "behind", "strong", "minute", "beauty", "figure", "notice", "govern", "appear", "person", "toward", "simple", "travel", "listen" };
				break;
			case 6:
				words = new String[] { "through", "example", "perhaps", "brought", "surface", "nothing", "special", "develop", "contain", "correct", "machine", "certain", "science", "pattern", "against", "several", "morning", "hundred", "problem", "numeral", "product", "measure", "example", "between", "thought" };
				break;
			case 7:
				words = new String[] { "12", "32", "22", "12", "54", "23", "65", "23", "55", "78", "98", "45", "123", "545", "258", "231", "864", "567", "894", "685", "394", "952", "282", "111", "1548" };
				break;
		}
		
		SharedPreferences settings = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		
		
		if (words != null) {
			Item tItem = new Item();
			
			int index = 0;
			
			for(int i=0; i<words.length; i++) {
				String word = words[i];
				
				// Scores are keyed by category and position, e.g. the third word of category 2
				// reads points_2_2, so a repeated word is still its own level with its own score.
				int points = settings.getInt("points_" + category + "_" + i, 0);
				
				Level level = new Level();
				
				level.highScore = points;
				level.word = word;
				level.category = category;
				level.level = i;
				
				if (index == 0) {
					tItem.l1 = level;
				} else if (index == 1) {
					tItem.l2 = level;
				} else if (index == 2) {
					tItem.l3 = level;
				}
				
				index++;
				
				// Every third level closes a row; with 25 words this gives eight full rows and
				// leaves the 25th level alone in a ninth.
				if (index >= 3) {
					// new row
					index = 0;
					items.add(tItem);
					tItem = new Item();
				}
			}
			
			// Adds the last, partly filled row; when the count is a multiple of three the fresh
			// Item has no l1 and is skipped.
			if (tItem.l1 != null) {
				items.add(tItem);
			}
		}
		
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
