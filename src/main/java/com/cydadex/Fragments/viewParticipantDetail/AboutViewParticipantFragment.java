/*
 * Shows a participant's about text, rendered from HTML, in a fragment. onCreate reads a serialized
 * ParticipantDetail from the arguments under the key "infoDetails", and onCreateView inflates the
 * layout and fills the text view through setUpView.
 */
package com.cydadex.Fragments.viewParticipantDetail;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydadex.Models.ParticipantDetail;
import com.cydadex.R;

public class AboutViewParticipantFragment extends Fragment {

    TextView aboutTxt;
    private ParticipantDetail info = new ParticipantDetail();
    Context context;

    /**
     * Returns the fragment with an empty argument Bundle. onCreate then sees non-null arguments,
     * and the "infoDetails" lookup yields null unless a caller adds that key first.
     */
    public static AboutViewParticipantFragment newInstance() {
        AboutViewParticipantFragment fragment = new AboutViewParticipantFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            info = (ParticipantDetail) getArguments().getSerializable("infoDetails");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about_viewparticipantdetail, container, false);
        this.setUpView(view);

        return view;
    }

    public void setUpView(View view) {
        aboutTxt = view.findViewById(R.id.aboutTxt);

        // The text is set only when info is non-null and the about string is non-empty; otherwise
        // the view keeps whatever text the layout gives it.
        if (info != null && !TextUtils.isEmpty(info.getAbout()))
            aboutTxt.setText(Html.fromHtml(info.getAbout()));

    }


}
