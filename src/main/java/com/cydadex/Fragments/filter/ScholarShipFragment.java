/*
 * Shows a two-choice radio filter for scholarship and keeps its state as a string: "0" for all,
 * "1" for the with option and "" for nothing chosen. The host calls setListner with the prior
 * value before the view is built, so setUpView can check the matching button. The group's listener
 * keeps the string in step with the checked button, and excuteSelection hands the current string
 * to the callback.
 */
package com.cydadex.Fragments.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.cydadex.R;

public class ScholarShipFragment extends Fragment {

    private String filterValue = "";
    private ApplyFilter listner;
    private RadioGroup grp;
    private RadioButton all_radio;
    private RadioButton with_radio;

    public ScholarShipFragment() {
        // Required empty public constructor
    }

    /**
     * Must run before onCreateView for the prior value to be shown; any value other than "0" or
     * "1" leaves both buttons unchecked.
     */
    public void setListner(ApplyFilter listner, String query) {
        this.listner = listner;
        this.filterValue = query;
    }

    public static ScholarShipFragment newInstance() {
        return new ScholarShipFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scholar_ship, container, false);
        setUpView(view);

        return view;
    }

    public void setUpView(View view) {
        all_radio = view.findViewById(R.id.all_radio);
        with_radio = view.findViewById(R.id.with_radio);
        grp = view.findViewById(R.id.grp);

        // Attached before the initial check below, so restoring "0" fires this listener, which
        // writes "0" again.
        grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if(i==R.id.all_radio){
                    with_radio.setChecked(false);
                    all_radio.setChecked(true);
                    filterValue = "0";
                }else if(i==R.id.with_radio){
                    with_radio.setChecked(true);
                    all_radio.setChecked(false);
                    filterValue = "1";
                }

            }
        });

        if(filterValue.equalsIgnoreCase("1")){
            with_radio.setChecked(true);
        }else if(filterValue.equalsIgnoreCase("0")){
            all_radio.setChecked(true);
        }

    }


    public void excuteSelection() {
        // Sends the value last set by the radio listener, setListner or clearSelection.
        listner.apply(filterValue);
    }

    public void clearSelection() {
        // clearCheck fires the listener with -1, which matches neither branch, and then the value
        // is reset to empty.
        if (grp != null) grp.clearCheck();
        this.filterValue = "";
    }

    public interface ApplyFilter {
        void apply(String selection);
    }
}
