/*
 * A step screen hosted by GPActivity. Tapping the country/city/zip field opens
 * CountryListActivity, and tapping next asks the host, through GPListener, to advance. The
 * fragment keeps no answers of its own. Both views share the one onClick, which init binds to the
 * inflated view before any tap can arrive.
 */
package com.cydadex.Fragments.gf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.cydadex.Activities.CountryListActivity;
import com.cydadex.Activities.ga.GPActivity;
import com.cydadex.Listners.GPListener;
import com.cydadex.R;

public class GPSOneFragment extends Fragment implements View.OnClickListener {


    EditText countrycitinzip;
    RelativeLayout next;
    GPListener gpListener;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host is kept as gpListener only when it implements GPListener; otherwise the field
        // stays null.
        if (activity instanceof GPListener) {
            gpListener = (GPActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gpsone, container, false);
        init(view);
        return view;
    }

    public void init(View view) {

        next = (RelativeLayout) view.findViewById(R.id.next);
        countrycitinzip = (EditText) view.findViewById(R.id.countrycitinzip);

        next.setOnClickListener(this);
        countrycitinzip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.countrycitinzip:
                // The list screen is started without asking for a result, and this class reads no
                // selection back from it.
                startActivity(new Intent(getActivity(), CountryListActivity.class));
                break;

            case R.id.next:
                gpListener.next();

                break;
        }

    }
}
