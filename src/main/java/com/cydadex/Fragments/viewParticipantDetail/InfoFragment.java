/*
 * Shows a participant's contact and certification details and turns taps on them into mail, dialer
 * or browser actions. onCreate takes the ParticipantDetail from the "infoDetails" argument, and
 * onCreateView inflates the layout and calls setUpView. setUpView binds the views, registers this
 * fragment as their click listener, then calls setData to fill them. onClick reads both the
 * displayed text and the privacy flags in info.getInfo() to decide whether to act, so it relies on
 * setData having filled the views.
 */
package com.cydadex.Fragments.viewParticipantDetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydadex.Models.ParticipantDetail;
import com.cydadex.R;
import com.cydadex.Utils.AppUtils;

public class InfoFragment extends Fragment implements View.OnClickListener {
    private TextView desiginationTxt, emailTxt, mobileNumberTxt, phoneNumberTxt, websiteTxt, countryTxt, tv_certification, tv_view_stats;
    private ParticipantDetail info = new ParticipantDetail();
    private RelativeLayout rl_mobileNumber, rl_phoneNumber;
    private ProgressBar progress;
    private ImageView ivCallPhone, ivCallMobile;

    /**
     * Returns the fragment with an empty argument Bundle, so the "infoDetails" lookup in onCreate
     * yields null unless a caller adds that key before the fragment is created.
     */
    public static InfoFragment newInstance() {
        InfoFragment fragment = new InfoFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing "infoDetails" entry makes getSerializable return null, which replaces the
            // default empty ParticipantDetail; setData then leaves every view as the layout
            // defines it.
            info = (ParticipantDetail) getArguments().getSerializable("infoDetails");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_info_viewparticipantdetail, container, false);
        this.setUpView(view);

        return view;
    }

    public void setUpView(View view) {
        tv_view_stats = view.findViewById(R.id.tv_view_stats);
        desiginationTxt = view.findViewById(R.id.desiginationTxt);
        emailTxt = view.findViewById(R.id.emailTxt);
        emailTxt.setOnClickListener(this);
        rl_mobileNumber = view.findViewById(R.id.rl_mobileNumber);
        rl_mobileNumber.setOnClickListener(this);
        mobileNumberTxt = view.findViewById(R.id.mobileNumberTxt);
        rl_phoneNumber = view.findViewById(R.id.rl_phoneNumber);
        rl_phoneNumber.setOnClickListener(this);
        phoneNumberTxt = view.findViewById(R.id.phoneNumberTxt);
        websiteTxt = view.findViewById(R.id.websiteTxt);
        websiteTxt.setOnClickListener(this);
        countryTxt = view.findViewById(R.id.countryTxt);
        tv_certification = view.findViewById(R.id.tv_certification);
        progress = view.findViewById(R.id.progress);
        ivCallPhone = view.findViewById(R.id.ivCallPhone);
        ivCallMobile = view.findViewById(R.id.ivCallMobile);
        tv_view_stats.setOnClickListener(this);

        // setData runs only after every findViewById above, because it writes into all of these
        // fields and would hit null views if called earlier.
        setData();


    }

    private void setData() {
        // Only info itself is null-checked; the code requires info.getInfo() to be non-null
        // whenever info is.
        if (info != null) {
            desiginationTxt.setText(info.getInfo().getDesignation());
            emailTxt.setText(info.getInfo().getEmail());
            mobileNumberTxt.setText(info.getInfo().getMobileNo());
            // A private mobile number is still shown as text, but its call icon is hidden with
            // INVISIBLE, which unlike GONE keeps the icon's space in the layout.
            if (info.getInfo().getIsMobilePrivacy())
                ivCallMobile.setVisibility(View.INVISIBLE);
            else
                ivCallMobile.setVisibility(View.VISIBLE);
            phoneNumberTxt.setText(info.getInfo().getPhoneNo());
            if (info.getInfo().getIsPhonePrivacy())
                ivCallPhone.setVisibility(View.INVISIBLE);
            else
                ivCallPhone.setVisibility(View.VISIBLE);
            websiteTxt.setText(info.getInfo().getWebsite());
            countryTxt.setText(info.getInfo().getCountry());
            tv_view_stats.setText(info.getInfo().getCertification_text());
            // Both certification views appear only when the certification value is neither empty
            // nor the literal text "null". For example, "null" hides tv_certification and
            // tv_view_stats with GONE, so they take no space.
            if (!TextUtils.isEmpty(info.getInfo().getCertification()) && !info.getInfo().getCertification().equals("null")) {
                tv_certification.setVisibility(View.VISIBLE);
                tv_view_stats.setVisibility(View.VISIBLE);

            } else {
                tv_certification.setVisibility(View.GONE);
                tv_view_stats.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch acts only when the shown text is non-empty and the matching privacy flag is
        // false. The email and dialer branches pass the displayed text, while the website branch
        // opens the model's website value rather than the text view's.
        switch (view.getId()) {
            case R.id.emailTxt:
                if (!TextUtils.isEmpty(emailTxt.getText().toString()) && !info.getInfo().getIsEmailPrivacy()) {
                    AppUtils.sendMailTo(getContext(), emailTxt.getText().toString());
                }
                break;
            case R.id.rl_mobileNumber:
                if (!TextUtils.isEmpty(mobileNumberTxt.getText().toString()) && !info.getInfo().getIsMobilePrivacy()) {
                    AppUtils.openDialer(getActivity(), mobileNumberTxt.getText().toString());
                }
                break;
            case R.id.rl_phoneNumber:
                if (!TextUtils.isEmpty(phoneNumberTxt.getText().toString()) && !info.getInfo().getIsPhonePrivacy()) {
                    AppUtils.openDialer(getActivity(), phoneNumberTxt.getText().toString());
                }

                break;
            case R.id.websiteTxt:
                if (!TextUtils.isEmpty(websiteTxt.getText().toString()) && !info.getInfo().getIsWebsitePrivacy()) {
                    AppUtils.openLinkInWeb(info.getInfo().getWebsite());
                }
                break;
            // The stats link has no privacy check. It opens the certification value whenever the
            // shown certification_text is non-empty.
            case R.id.tv_view_stats:
                if (!TextUtils.isEmpty(tv_view_stats.getText().toString())) {
                    AppUtils.openLinkInWeb(info.getInfo().getCertification());
                }
                break;

        }
    }
}
