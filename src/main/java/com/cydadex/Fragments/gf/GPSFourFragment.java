/*
 * Inflates fragment_gpsfour and returns it without binding any views or listeners, so everything
 * this step shows comes from the layout alone.
 */
package com.cydadex.Fragments.gf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cydadex.R;

public class GPSFourFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gpsfour, container, false);
        return view;
    }
}
