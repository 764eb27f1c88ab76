/*
 * Inflates the fragment_info2 layout and has no state or behaviour of its own.
 */
package com.sollator.morsecode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tells how to use the decoder and its key pad.
 */
public class Info2Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info2, container, false);
    }
}
