/*
 * Star-rating filter page that keeps the chosen rating in userRating. setListner seeds it from a
 * string, the RatingBar listener overwrites it on each change, and excuteSelection reports it back
 * as text.
 */
package com.cydadex.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import com.cydadex.R;

public class AgentRatingFragment extends Fragment {
    private ApplyFilter listner;
    private RatingBar user_rating;
    private float userRating = 0f;

    public void setListner(ApplyFilter listner, String value) {
        this.listner = listner;
        // Empty input keeps the current rating. Text that Float.valueOf cannot parse, such as
        // "abc", is swallowed the same way. A null value throws here, before the try is reached.
        if (!value.equalsIgnoreCase("")) {
            try {
                userRating = Float.valueOf(value);
            } catch (Exception e) {

            }
        }
    }

    public static AgentRatingFragment newInstance(String param1) {
        AgentRatingFragment fragment = new AgentRatingFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_rating, container,
                false);
        user_rating = view.findViewById(R.id.user_rating);
        // Zero is not pushed to the bar, so a fresh or cleared page shows whatever rating the
        // layout starts with.
        if(userRating>0){
            user_rating.setRating(userRating);
        }
        user_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                userRating = v;
            }
        });

        return view;
    }

    public void excuteSelection() {
        // String concatenation renders the float, so 4 stars become "4.0" and no rating becomes
        // "0.0", never an empty string.
        listner.apply(""+userRating);
    }

    public void clearSelection() {
        // Guards against clearing before onCreateView. The stored value is reset either way.
        if(user_rating!=null){
            user_rating.setRating(0);
        }
        userRating = 0f;

    }


    public interface ApplyFilter {
        void apply(String rating);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
}
