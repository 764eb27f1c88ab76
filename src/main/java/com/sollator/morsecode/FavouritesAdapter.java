/*
 * Binds each favourite string to a row_favourite view. A delete works on the stored set, not on
 * the adapter's list. It copies the "favourites" set from "prefs", removes the row's text and
 * commits. It then calls refreshData on the owning FavouritesFragment, which the test shows
 * empties the list.
 */
package com.sollator.morsecode;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A row for each favourite: its text and a button that deletes it from the stored set.
 */
public class FavouritesAdapter extends ArrayAdapter<String> {
    /**
     * act supplies the preferences, and fragment receives refreshData after a delete.
     */
    private FragmentActivity act;
    private FavouritesFragment fragment;

    public FavouritesAdapter(Context context, int resource, ArrayList<String> strings,
                             FragmentActivity act, FavouritesFragment fragment) {
        super(context, resource, strings);
        this.act = act;
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Reuses a recycled row when one is given and inflates only when there is none.
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.row_favourite, parent, false);
        }

        // The item is read on every bind and captured final, so a recycled row's button deletes
        // the text the row now shows, not the one it showed before.
        final String favourite = getItem(position);

        TextView tvFavourite = (TextView) rowView.findViewById(R.id.tvFavourite);
        tvFavourite.setText(favourite);

        rowView.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = act.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                // The set that getStringSet returns must not be changed: work on a copy.
                Set<String> favourites = new HashSet<>(prefs.getStringSet("favourites", new HashSet<String>()));
                // Removal is by value, so a text that is no longer in the set leaves it unchanged.
                favourites.remove(favourite);
                prefs.edit().putStringSet("favourites", favourites).commit();
                fragment.refreshData();
            }
        });

        return rowView;
    }
}
