/*
 * Shows a scholarship test screen: it loads the fee and description from the server and marks
 * whether the user has already registered. Tapping the register button opens a referral dialog.
 * Choosing Yes shows the user's saved referral codes as a tickable list and lets them add one
 * more; choosing No lets them submit straight away. Submitting posts the ticked code, or an empty
 * one, and shows a fee confirmation dialog when the reply carries a discounted amount. The
 * ServerConnector callbacks and the dialog share the fragment's fields (amount, action,
 * selectedRadio, the code list and the dialog's views), and showRefferalDailog must assign those
 * views before the list or add-code callbacks use them.
 */
package com.cydadex.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cydadex.Adapters.ReferralCodeSelectionAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Models.Agents;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScholarshipFragment extends Fragment implements ReferralCodeSelectionAdapter.SelectionListener {

    /**
     * Filled by the Scholarship response: titlel gets the fee, subtitile the HTML content, and
     * registerBtn_textView reads "Register" or "Already Registered".
     */
    private TextView titlel, subtitile, registerBtn_textView;
    private ProgressBar progress;
    private RelativeLayout registerBtn;
    /**
     * Set in onAttach and used to inflate both dialogs and, in restoreActionbar, cast to
     * HomeActivity, so those paths need the fragment to be attached.
     */
    private Context context;
    /**
     * The dialog views below are reassigned each time the referral dialog opens, so network
     * callbacks update whichever dialog was built most recently.
     */
    private TextView dialogErrorMessage;
    private ProgressBar dialogLoading;
    /**
     * Holds the add-code field and button; it is hidden when the server returns exactly three
     * codes.
     */
    LinearLayout linearAddNewReferralLay;
    private RadioGroup radioReferralGroup;
    private RadioButton radioReferralButton;
    private ListView referralCodeList;
    ReferralCodeSelectionAdapter referralCodeSelectionAdapter;
    EditText referralEt;
    Button submitBtn;
    /**
     * amount first holds the fee string from Scholarship and is later replaced by the
     * discounted_amount string. action becomes "added" after a successful AddNewReferral so the
     * next list load ticks the newest code. selectedRadio is "" until a radio is checked and is
     * then "Yes" or "No".
     */
    private String amount = "", action = "", selectedRadio = "";
    /**
     * Set from the server's "applied" flag; while true, the register button only shows a toast.
     */
    private boolean isRegistered = false;
    /**
     * Replaced by a new list on each non-empty list response; the adapter receives it through its
     * constructor and through updateList.
     */
    private ArrayList < Agents > agentses = new ArrayList < > ();

    /**
     * Takes no arguments, so the fragment needs no Bundle setup.
     */
    public static ScholarshipFragment newInstance() {
        ScholarshipFragment fragment = new ScholarshipFragment();
        return fragment;
    }

    public ScholarshipFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fregment_scholarship, container, false);
        // Views are looked up once here; the Scholarship callback later writes into them.
        titlel = (TextView) rootView.findViewById(R.id.title);
        subtitile = (TextView) rootView.findViewById(R.id.subtitile);
        registerBtn_textView = (TextView) rootView.findViewById(R.id.registerBtn_textView);
        progress = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        registerBtn = (RelativeLayout) rootView.findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration is decided by the last Scholarship response; before it arrives,
                // isRegistered is false and the dialog opens.
                if (isRegistered) {
                    AppUtils.showToastShort(getActivity(), "You have already registered.");
                } else {
                    showRefferalDailog();
                }
            }
        });
        // Sets the action bar title and drawer state before any request, so the screen is labelled
        // even when offline.
        restoreActionbar();
        // When offline, no request is sent and the inline progress bar is never hidden by this
        // fragment.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            Scholarship();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
        return rootView;
    }

    private void showAlertDialog(double amount, String unit, String referralCode) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        // Inflates through the attached context rather than getActivity, so this also needs
        // onAttach to have run.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_payment_confirmation, null);
        alertDialogBuilder.setView(dialogView);

        LinearLayout toolTip_layout = (LinearLayout) dialogView.findViewById(R.id.toolTip_layout);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageView);
        TextView textView1 = (TextView) dialogView.findViewById(R.id.textView1);
        TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
        TextView textView3 = (TextView) dialogView.findViewById(R.id.textView3);
        TextView textView4 = (TextView) dialogView.findViewById(R.id.textView4);
        TextView tooltipTextView = (TextView) dialogView.findViewById(R.id.tooltipTextView);
        // Shows the amount field, which ApplyReferralCode has just set to the whole
        // discounted_amount string, unit included.
        textView1.setText("Registration Fee: " + this.amount);
        textView2.setText("(Non refundable examination fee to\nregister for the online Scholarship Test.)");
        tooltipTextView.setText("It is a non refundable fee collected by Acme Testing Co towards conducting the online exam.");
        // The two extra lines of the shared confirmation layout are not used on this screen.
        textView3.setVisibility(View.GONE);
        textView4.setVisibility(View.GONE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info icon toggles the tooltip: each tap flips it between visible and gone.
                toolTip_layout.setVisibility(toolTip_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Both buttons only close the dialog; no further request is made from here.
        alertDialogBuilder.setPositiveButton("Ok", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        alertDialogBuilder.setNegativeButton("Cancel", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        alertDialogBuilder.show();
    }

    private void showRefferalDailog() {
        // Cleared on every open so that submitting before choosing a radio shows "Please select an
        // option."
        selectedRadio = "";
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme).create();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dailog_refferal_code, null);
        alertDialog.setView(view);

        final LinearLayout linearLayoutYes = (LinearLayout) view.findViewById(R.id.linearLayoutYes);
        // These are stored in fields so the ReferralCodeList and AddNewReferral callbacks can
        // update this dialog.
        linearAddNewReferralLay = (LinearLayout) view.findViewById(R.id.linearAddNewReferralLay);
        radioReferralGroup = (RadioGroup) view.findViewById(R.id.radioReferralGroup);
        referralCodeList = (ListView) view.findViewById(R.id.referralCodeList);
        referralEt = (EditText) view.findViewById(R.id.referralEt);
        dialogErrorMessage = (TextView) view.findViewById(R.id.dialogErrorMessage);
        dialogLoading = (ProgressBar) view.findViewById(R.id.dialogLoading);

        submitBtn = (Button) view.findViewById(R.id.submitBtn);
        Button addRef = (Button) view.findViewById(R.id.addRef);
        addRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, so a code made only of spaces counts as empty and shows
                // the red error instead of sending a request.
                if ("".equals(referralEt.getText().toString().trim())) {
                    dialogErrorMessage.setTextColor(getResources().getColor(R.color.app_red));
                    dialogErrorMessage.setText("Please enter a referral code");
                    dialogErrorMessage.setVisibility(View.VISIBLE);
                } else
                    AddNewReferral(referralEt.getText().toString().trim());
            }
        });

        referralCodeList.setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView <? > parent, View view, int position, long id) {

                    // Looks up the fragment's agentses by the row position and shows that agent's
                    // referral code in a toast.
                    Agents dashMainModel = (Agents) agentses.get(position);
                    Toast.makeText(getActivity(), dashMainModel.getAgent_referral(), Toast.LENGTH_SHORT)
                        .show();
                }

                @Override
                public void onNothingSelected(AdapterView <? > arg0) {
                }
            });

        radioReferralGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // get selected radio button from radioGroup
                int selectedId = radioReferralGroup.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                radioReferralButton = (RadioButton) view.findViewById(selectedId);
                // The checked button is identified by its text, so the layout's labels must be
                // exactly "Yes" and "No".
                if ("Yes".equals(radioReferralButton.getText())) {
                    linearLayoutYes.setVisibility(View.VISIBLE);
                    selectedRadio = "Yes";
                    // Submit is first enabled only if any codes exist; submitBtnHandle then
                    // narrows this to whether one is ticked, so with codes but none ticked it ends
                    // up disabled.
                    if (agentses.size() > 0) {
                        submitBtn.setAlpha(1f);
                        submitBtn.setEnabled(true);
                    } else {
                        submitBtn.setAlpha(0.5f);
                        submitBtn.setEnabled(false);
                    }
                    submitBtnHandle();
                } else {
                    // Choosing No clears any error, hides the code list and enables submit whether
                    // or not codes exist.
                    dialogErrorMessage.setTextColor(getResources().getColor(R.color.app_red));
                    dialogErrorMessage.setText("");
                    dialogErrorMessage.setVisibility(View.GONE);
                    selectedRadio = "No";
                    linearLayoutYes.setVisibility(View.GONE);
                    submitBtn.setAlpha(1f);
                    submitBtn.setEnabled(true);
                }

            }
        });

        submitBtn.setOnClickListener(v -> {

            // Counts ticked entries and keeps the last ticked one; for example, with entries 0 and
            // 2 ticked, count is 2 and agents is entry 2.
            Agents agents = null;
            int count = 0;

            // Reads the adapter's own list, because ticking happens inside the adapter.
            ArrayList <Agents> agentses = referralCodeSelectionAdapter.agentses;
            for (int i = 0; i < agentses.size(); i++) {

                if (agentses.get(i).islike()) {
                    count++;
                    agents = agentses.get(i);

                }
            }

            if ("".equals(selectedRadio)) {
                dialogErrorMessage.setTextColor(getResources().getColor(R.color.app_red));
                dialogErrorMessage.setText("Please select an option.");
                dialogErrorMessage.setVisibility(View.VISIBLE);
            } else if ("Yes".equals(selectedRadio)) {
                // Yes with nothing ticked keeps the dialog open with an error.
                if (count == 0) {
                    dialogErrorMessage.setTextColor(getResources().getColor(R.color.app_red));
                    dialogErrorMessage.setText("Please select a referral code");
                    dialogErrorMessage.setVisibility(View.VISIBLE);
                } else {

                    try {
                        // The dialog is closed before the request, so the result appears as a
                        // toast or as the confirmation dialog.
                        alertDialog.dismiss();
                        ApplyReferralCode(agents.getAgent_referral());
                    } catch (Exception e) {
                        AppUtils.toast(getActivity(), e.getMessage());
                    }

                }
            } else {
                try {
                    alertDialog.dismiss();
                    // No sends an empty referral code.
                    ApplyReferralCode("");
                } catch (Exception e) {
                    AppUtils.toast(getActivity(), e.getMessage());
                }

            }

        });

        // Passing this as the SelectionListener makes each tick in the list call selected, which
        // re-evaluates the submit button.
        referralCodeSelectionAdapter = new ReferralCodeSelectionAdapter(context, agentses, this);
        referralCodeList.setAdapter(referralCodeSelectionAdapter);

        // Submit starts disabled until a radio choice enables it.
        submitBtn.setAlpha(0.5f);
        submitBtn.setEnabled(false);
        // Loads the first page with no filters or keyword; the list fills in asynchronously while
        // the dialog is showing.
        ReferralCodeList("1", "", "", "", "");

        alertDialog.show();

    }

    private void ReferralCodeList(String page_number, String filter_rating, String filter_location_id, String filter_serive_id,
        String keyword) {

        // Builds a URL-encoded form body for ServerConnector.
        String data = "";
        try {
            data += "page_number=" + URLEncoder.encode(page_number, "UTF-8");
            data += "&" + "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8");
            data += "&" + "filter_rating=" + URLEncoder.encode(filter_rating, "UTF-8");
            data += "&" + "filter_serive_id=" + URLEncoder.encode(filter_serive_id, "UTF-8");
            data += "&" + "keyword=" + URLEncoder.encode(keyword, "UTF-8");
            data += "&" + "filter_location_id=" + URLEncoder.encode(filter_location_id, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding fails, the body is reset to "" and the request goes out with no
            // parameters.
            data = "";
        }

        ServerConnector vendorConnector = new ServerConnector(data);

        vendorConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String output) {
                try {

                    L.e(output);
                    JSONObject object = new JSONObject(output);

                    // getting response type from the webservice output
                    int responseType = object.getInt("Code");

                    // Only Code 200 updates the list; any other code shows the server's Message.
                    if (responseType == 200) {

                        JSONObject payload_object = object.getJSONObject("Payload");
                        JSONArray agent_array = payload_object.getJSONArray("agent");
                        if (agent_array != null && agent_array.length() > 0) {
                            // A fresh list is built, so entries ticked earlier are lost on reload.
                            agentses = new ArrayList < > ();
                            // Exactly three codes hides the add-code area; with two codes it stays
                            // visible so one more can be added.
                            if (agent_array.length() == 3) {
                                linearAddNewReferralLay.setVisibility(View.GONE);
                            } else
                                linearAddNewReferralLay.setVisibility(View.VISIBLE);

                            for (int i = 0; i < agent_array.length(); i++) {

                                // Defaults to "0" when agent_rating is absent; the value is stored
                                // as the rating, not as a discount.
                                String agent_discount = "0";
                                String agent_id = agent_array.getJSONObject(i).getString("agent_id");
                                String agent_name = agent_array.getJSONObject(i).getString("agent_name");
                                String agent_consultancy_name = agent_array.getJSONObject(i).getString("agent_consultancy_name");
                                if (agent_array.getJSONObject(i).has("agent_rating"))
                                    agent_discount = agent_array.getJSONObject(i).getString("agent_rating");
                                String agent_number = agent_array.getJSONObject(i).getString("agent_number");
                                String agent_mobile = agent_array.getJSONObject(i).getString("agent_mobile");
                                String agent_email = agent_array.getJSONObject(i).getString("agent_email");
                                String agent_logo = agent_array.getJSONObject(i).getString("agent_logo");
                                String address = agent_array.getJSONObject(i).getString("address");
                                // reference_number becomes the agent's referral code, which is
                                // what submit sends.
                                String reference_number = agent_array.getJSONObject(i).getString("reference_number");

                                Agents model = new Agents();
                                model.setAgent_id(agent_id);
                                model.setAgent_name(agent_name);
                                model.setAgent_consultancy_name(agent_consultancy_name);
                                model.setAgent_rating(agent_discount);
                                model.setAgent_number(agent_number);
                                model.setAgent_mobile(agent_mobile);
                                model.setAgent_email(agent_email);
                                model.setAgent_logo(agent_logo);
                                model.setAddress(address);
                                model.setAgent_referral(reference_number);
                                // Every loaded code starts unticked.
                                model.setIslike(false);
                                agentses.add(model);

                            }
                        } else
                            linearAddNewReferralLay.setVisibility(View.VISIBLE);

                        // UI updates are skipped when no adapter exists yet.
                        if (referralCodeSelectionAdapter != null) {
                            // After a successful add, the last entry is ticked; for example, with
                            // three codes returned, index 2 is ticked.
                            if ("added".equals(action)) {
                                if (agentses.size() > 0) {
                                    int size = agentses.size();
                                    agentses.get(size - 1).setIslike(true);
                                }
                            }
                            referralCodeSelectionAdapter.updateList(agentses);
                            // Resizes the list to its full content height after the rows change.
                            setListViewHeightBasedOnChildren(referralCodeList);
                            // Repeats the radio listener's gating so a reload while Yes is chosen
                            // refreshes the submit button.
                            if ("Yes".equals(selectedRadio)) {
                                if (agentses.size() > 0) {
                                    submitBtn.setAlpha(1f);
                                    submitBtn.setEnabled(true);
                                } else {
                                    submitBtn.setAlpha(0.5f);
                                    submitBtn.setEnabled(false);
                                }
                                submitBtnHandle();
                            }

                        }

                    } else {
                        String message = object.getString("Message");
                        AppUtils.toast(getActivity(), message);
                    }

                    // Stored whenever present, including on non-200 replies.
                    if (object.has("remaining_message_count")) {
                        int remaining_message_count = object.getInt("remaining_message_count");
                        AppPreferences.setRemainingMessageCount(getContext(), remaining_message_count);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure, such as a missing required key, ends here with a generic
                    // toast.
                    AppUtils.toast(getActivity(), "Something went wrong, please try after sometime...");

                }
            }

        });

        vendorConnector.execute(AppUtils.MyAgentList);
    }

    private void restoreActionbar() {
        // Requires the host to be an AppCompatActivity with a support action bar, and the context
        // to be a HomeActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity())
            .getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Scholarship");
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(false);
        // Lets this fragment take part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved for the dialog inflaters and the HomeActivity cast.
        this.context = context;
    }

    /**
     * Sizes a ListView to show every row without scrolling inside its parent. Each row is measured
     * at most 500dp wide with unlimited height, the heights are summed, and the dividers between
     * rows plus the top and bottom padding are added. For example, three 120px rows with a 2px
     * divider and no padding give 360 + 4 = 364px. Returns false when there is no adapter and true
     * after applying the height.
     */
    public static boolean setListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return false;

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null for the recycled view makes the adapter build a new row for measuring.
            view = listAdapter.getView(i, null, listView);

            // measure each row at most 500dp wide
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(500 * listView.getResources().getDisplayMetrics().density), View.MeasureSpec.AT_MOST);
            view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
        return true;

    }

    private void AddNewReferral(String reference_no) {

        // Shows the dialog spinner and clears any earlier message before sending.
        dialogLoading.setVisibility(View.VISIBLE);
        dialogErrorMessage.setVisibility(View.GONE);
        dialogErrorMessage.setText("");
        String data = "";
        try {
            data += "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            data += "&refrence_number=" + URLEncoder.encode(reference_no, "UTF-8");

        } catch (Exception e) {
            // On an encoding error the body keeps whatever was appended before the failure.
            e.printStackTrace();
        }

        ServerConnector vendorConnector = new ServerConnector(data);

        vendorConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String output) {

                // The spinner is hidden on every response, including ones that fail to parse.
                dialogLoading.setVisibility(View.GONE);
                dialogErrorMessage.setVisibility(View.GONE);
                try {
                    AppLogger.logD("", "AgentLike response " + output);
                    L.e("Response " + output);
                    JSONObject object = new JSONObject(output);

                    // getting response type from the webservice output
                    int responseType = object.getInt("Code");

                    if (responseType == 200) {

                        // Tells the coming list reload to tick the newest code.
                        action = "added";
                        referralEt.setText("");
                        dialogErrorMessage.setVisibility(View.VISIBLE);
                        // Success is shown in green; the timer below restores red so later errors
                        // are red.
                        dialogErrorMessage.setTextColor(getResources().getColor(R.color.green));
                        dialogErrorMessage.setText(object.getString("Message"));
                        // hide the success message again after a few seconds
                        new CountDownTimer(3000L, 1000) {

                            public void onFinish() {
                                dialogErrorMessage.setVisibility(View.GONE);
                                dialogErrorMessage.setText("");
                                dialogErrorMessage.setTextColor(getResources().getColor(R.color.app_red));
                            }

                            public void onTick(long millisUntilFinished) {
                            }
                        }.start();
                        // Reloads the list so the new code appears ticked.
                        ReferralCodeList("1", "", "", "", "");
                    } else {
                        // The server's Message is shown in red for a rejected code.
                        dialogErrorMessage.setTextColor(getResources().getColor(R.color.app_red));
                        dialogErrorMessage.setVisibility(View.VISIBLE);
                        dialogErrorMessage.setText(object.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        vendorConnector.execute(AppUtils.AddReferral);
    }

    private void Scholarship() {
        // The dialog cannot be cancelled, so the screen is blocked until the response callback
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("It may take a moment...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        progressDialog.show();
        String data = "";
        try {
            // Setting up the webService parameters
            data += "userid=" +
                URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector vendorConnector = new ServerConnector(data);

        vendorConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {
                try {

                    // Dismissed first in the callback, so the dialog closes even if parsing later
                    // throws.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progress.setVisibility(View.GONE);
                    JSONObject object = new JSONObject(output);
                    int responseType = object.getInt("Code");
                    if (responseType == 200) {
                        JSONObject jsonObject = object.getJSONObject("Payload");
                        // Kept in the field so the confirmation dialog can show the fee.
                        amount = jsonObject.getString("amount");
                        titlel.setText(jsonObject.getString("amount"));
                        // The content is HTML and is rendered as styled text.
                        subtitile.setText(Html.fromHtml(jsonObject.getString("content")));
                        registerBtn.setVisibility(View.VISIBLE);
                        // getBoolean throws if "applied" is missing; the catch below then leaves
                        // the button state as already set.
                        if (jsonObject.getBoolean("applied")) {
                            registerBtn_textView.setText("Already Registered");
                            registerBtn.setBackgroundResource(R.drawable.done_bg_round_rect);
                            isRegistered = true;
                        } else {
                            registerBtn_textView.setText("Register");
                            isRegistered = false;
                        }
                    } else {
                        // On a non-200 reply the toast shows the server's Message and the button
                        // stays as the layout defines it.
                        String message = object.getString("Message");
                        AppUtils.toast(getActivity(), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        vendorConnector.execute(AppUtils.Scholarship);
    }

    private void ApplyReferralCode(String reference_no) {

        String data = "";
        try {
            data += "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            // reference_no is appended to the body unchanged; it is the empty string when the user
            // chose No.
            data += "&refrence_number=" + reference_no;

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector vendorConnector = new ServerConnector(data);

        vendorConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {

                try {
                    L.e("Response : " + output);
                    JSONObject object = new JSONObject(output);

                    int responseType = object.getInt("Code");

                    if (responseType == 200) {
                        JSONObject payload = object.getJSONObject("Payload");

                        // The confirmation dialog appears only when discounted_amount is present;
                        // otherwise a 200 reply shows nothing.
                        if (payload.has("discounted_amount")) {
                            amount = payload.getString("discounted_amount");
                            try {
                                // Expects "number unit" separated by a space; for example, "450 X"
                                // gives part1 "450" and unit "X".
                                String[] parts = amount.split(" ");
                                String part1 = parts[0];
                                String unit = parts[1];

                                // Convert the numeric part to double
                                double amount = Double.parseDouble(part1);
                                // A value without a space or with a non-numeric first part throws
                                // before this line, so no dialog is shown.
                                showAlertDialog(amount, unit, reference_no);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    } else {
                        String message = object.getString("Message");
                        AppUtils.toast(getActivity(), message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        vendorConnector.execute(AppUtils.ApplyReferral);

    }

    /**
     * Enables submit only when at least one entry in the adapter's list is ticked; it stops at the
     * first one found.
     */
    public void submitBtnHandle() {

        boolean isItemSelected = false;
        ArrayList <Agents> agentses = referralCodeSelectionAdapter.agentses;
        for (int i = 0; i < agentses.size(); i++) {

            if (agentses.get(i).islike()) {
                isItemSelected = true;
                break;
            }
        }
        if (isItemSelected) {
            submitBtn.setAlpha(1f);
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setAlpha(0.5f);
            submitBtn.setEnabled(false);
        }

    }

    /**
     * Called by the adapter when the user ticks or unticks a row; the position is not used, and
     * the whole list is rechecked instead.
     */
    @Override
    public void selected(int position) {
        submitBtnHandle();
    }
}
