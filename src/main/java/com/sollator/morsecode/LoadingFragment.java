/*
 * Placeholder screen whose only action is to start loading the sounds once its activity exists.
 */
package com.sollator.morsecode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shown while the sounds load. When the last one has loaded, MainActivity.showMainFragment
 * replaces it.
 */
public class LoadingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Called here rather than in onCreateView so that the activity has finished onCreate
        // before loadSounds runs.
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).loadSounds();
    }
}
