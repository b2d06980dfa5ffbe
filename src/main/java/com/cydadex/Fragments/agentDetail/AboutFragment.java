/*
 * Shows one agent's name, established year, services and address in four text views. newInstance
 * stores the AgentDetails in the argument bundle, onCreate reads it back, and onCreateView
 * inflates the layout and hands it to setUpView, which binds the fields. The details are read
 * before any view is built.
 */
package com.cydadex.Fragments.agentDetail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydadex.Models.AgentDetails;
import com.cydadex.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class AboutFragment extends Fragment {


    TextView nameTxt,estblishTxt,offerTxt,locationTxt;
    Context context;
    /**
     * Starts as an empty object so setUpView still has something to bind when the fragment is
     * created without arguments.
     */
    private AgentDetails info = new AgentDetails();

    public AboutFragment() {
        // Required empty public constructor
    }
    public static AboutFragment newInstance(AgentDetails info) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putSerializable("infoDetails", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            info =(AgentDetails) getArguments().getSerializable("infoDetails");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        setUpView(view);

        return view;
    }

    public void setUpView(View view){

        nameTxt = view.findViewById(R.id.nameTxt);
        estblishTxt = view.findViewById(R.id.establishTxt);
        offerTxt = view.findViewById(R.id.offerTxt);
        locationTxt = view.findViewById(R.id.locationTxt);

        // The bundle can hold null under the key, which would overwrite the default object.
        if (info!=null){
            nameTxt.setText(info.agent_name);
            estblishTxt.setText(info.EstablishedYear);
            offerTxt.setText(info.agent_service);
            locationTxt.setText(info.address);
            estblishTxt.setText(info.EstablishedYear);


        }


    }


}
