/*
 * Shows the saved favourite strings in a list and opens an editor for one when it is tapped.
 * onCreateView builds the backing set, list and adapter, wires the click handler and then calls
 * refreshData. refreshData copies the "favourites" string set from the "prefs" shared preferences
 * into the list. A tap builds a CoderFragment in edit mode that carries the tapped string, and
 * stacks it over the fragment tagged "main". refreshData may be called again to reload, but only
 * after onCreateView has created the list and adapter.
 */
package com.sollator.morsecode;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FavouritesFragment extends Fragment {
	ListView lvFavourites;
	/**
	 * As a HashSet this drops duplicates and has no fixed order, so the list order can differ
	 * between reloads.
	 */
	Set<String> set;
	ArrayList<String> strings;
	FavouritesAdapter adapter;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_favourites, container, false);
                
        set = new HashSet<String>();
        strings = new ArrayList<String>();
        adapter = new FavouritesAdapter(getActivity(), android.R.layout.simple_list_item_1, strings, getActivity(), this);
        
        lvFavourites = (ListView) root.findViewById(R.id.lvFavourites);
        lvFavourites.setAdapter(adapter);
        
        lvFavourites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				
				// The editor goes into the child fragment manager of the fragment tagged "main";
				// if no such fragment exists, the tap does nothing.
				Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("main");
		        if (fragment != null) {
		            MainFragment mainFragment = (MainFragment)fragment;
		            
		            String toEdit = strings.get(position);
		            
		            Bundle bundle = new Bundle();
		            bundle.putBoolean("editMode", true);
		            bundle.putString("toEdit", toEdit);
		            
		            CoderFragment coderFragment = new CoderFragment();
		            coderFragment.setArguments(bundle);
		            
		            FragmentManager fm = mainFragment.getChildFragmentManager();
		            FragmentTransaction ft = fm.beginTransaction();
		            ft.add(R.id.mainLayout, coderFragment, "coder");
		            ft.addToBackStack(null);
		            ft.commit();
		            // Runs the transaction at once, so the coder fragment is already in place when
		            // the back button is updated below.
		            fm.executePendingTransactions();
		            
		            MainActivity act = (MainActivity)getActivity();
		            act.updateBackButton();		            
		        }
			}
		});
        
        refreshData();
        
        return root;
    }
    
    public void refreshData() {
    	SharedPreferences prefs = getActivity().getSharedPreferences("prefs", android.content.Context.MODE_PRIVATE);
        // This is null when nothing was saved, and the set then keeps what it already held (empty
        // on first load). The set returned by getStringSet must not be modified, so it is copied
        // rather than kept.
        Set<String> existing = prefs.getStringSet("favourites", null);
        
        if (set == null) {
        	set = new HashSet<String>();
        }
        
        if (existing != null) {
            set.clear();
            set.addAll(existing);
        }
       
        // Refills the same list object that was handed to the adapter, then notifies so the rows
        // redraw.
        strings.clear();
        strings.addAll(set);
        adapter.notifyDataSetChanged();
    }
}
