/*
 * Shows a scholarship registration screen. On creation it fetches the fee, a description and
 * whether the user has already applied, then lets an unregistered user open a referral-code
 * dialog. The dialog loads the user's saved agent referral codes into a selectable list and lets
 * them add a new code. On submit it applies either the chosen code or an empty one, and a 200
 * response with a discounted amount opens a fee confirmation dialog. Every server call is a
 * ServerConnector built from URL-encoded form parameters, whose listener parses a JSON body with
 * "Code", "Payload" and "Message". Dialog views are kept in fields so the asynchronous callbacks
 * can update them, and selectedRadio, action and isRegistered carry state between those callbacks.
 */
package com.cydadex.Fragments.asia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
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

/**
 * Receives selection changes from ReferralCodeSelectionAdapter through selected(int). That
 * callback re-checks whether the dialog's submit button may be enabled.
 */
public class AsiaScholarshipFragment extends Fragment implements ReferralCodeSelectionAdapter.SelectionListener{
    private Context context;
    private TextView titlel,subtitile,registerBtn_textView;
    private RelativeLayout registerBtn;
    private ProgressBar progress;
    /**
     * Starts as the fee text from the scholarship response. After a referral is applied it is
     * replaced by the discounted amount text, and the confirmation dialog shows it as-is.
     */
    private String amount="";
    private RadioButton radioReferralButton;
    private RadioGroup radioReferralGroup;
    /**
     * This and the other dialog views are reassigned every time the referral dialog opens. Network
     * callbacks therefore write to the most recently opened dialog.
     */
    LinearLayout linearAddNewReferralLay;
    private ProgressBar dialogLoading;
    private ListView referralCodeList;
    EditText referralEt;
    TextView dialogErrorMessage;
    Button submitBtn;
    ReferralCodeSelectionAdapter referralCodeSelectionAdapter;
    /**
     * Set to "added" after a successful add, which makes each list reload mark the last returned
     * agent. Once set it stays set, so every later reload in this fragment also preselects the
     * last entry.
     */
    private String action="";
    /**
     * Empty until the user picks Yes or No, and reset to empty each time the dialog opens. Submit
     * reads it to decide whether a marked code is required or an empty code is applied.
     */
    private String selectedRadio="";

    /**
     * Becomes true when the scholarship response reports applied. A register tap then shows a
     * toast instead of opening the dialog.
     */
    private boolean isRegistered=false;
    /**
     * Holds the agents from the latest non-empty list response. Each such response builds a new
     * list, which is handed to the adapter through updateList.
     */
    private ArrayList<Agents> agentses=new ArrayList<>();

    public AsiaScholarshipFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments Bundle is set, so the fragment needs nothing from its caller.
     */
    public static AsiaScholarshipFragment newInstance() {
        AsiaScholarshipFragment fragment = new AsiaScholarshipFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views are looked up before the click listener is set and before the network call,
        // because both callbacks write to them.
        View rootView = inflater.inflate(R.layout.fregment_scholarship, container, false);
        titlel=(TextView)rootView.findViewById(R.id.title);
        subtitile=(TextView)rootView.findViewById(R.id.subtitile);
        registerBtn_textView=(TextView)rootView.findViewById(R.id.registerBtn_textView);
        progress=(ProgressBar)rootView.findViewById(R.id.progress_bar);
        registerBtn=(RelativeLayout)rootView.findViewById(R.id.registerBtn);
        // isRegistered stays false until the scholarship response arrives. A tap before then opens
        // the referral dialog.
        registerBtn.setOnClickListener(view -> {
            if(isRegistered){
                AppUtils.showToastShort(getActivity(),"You have already registered.");
            }else{
                showRefferalDailog();
            }
        });
        // to recreate the actionbar
        restoreActionbar();
        // Scholarship data is requested only when a connection is reported. Otherwise only a toast
        // is shown and the inflated layout keeps its defaults.
        if (AppUtils.isConnectingToInternet(getActivity())){
            Scholarship();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
        return rootView;
    }

    /**
     * Alert dialog
     */
    private void showAlertDialog(double amount,String currency,String referenceNumber) {
        // The fee shown comes from the amount field. ApplyReferralCode sets that field to the
        // discounted amount text just before calling here.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        // Uses the context saved in onAttach, so this only works while the fragment is attached.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View dialogView = inflater.inflate(R.layout.dialog_payment_confirmation, null);
        alertDialogBuilder.setView(dialogView);
        LinearLayout toolTip_layout=(LinearLayout)dialogView.findViewById(R.id.toolTip_layout);
        ImageView imageView=(ImageView)dialogView.findViewById(R.id.imageView);
        TextView textView1=(TextView)dialogView.findViewById(R.id.textView1);
        TextView textView2=(TextView)dialogView.findViewById(R.id.textView2);
        TextView textView3=(TextView)dialogView.findViewById(R.id.textView3);
        TextView textView4=(TextView)dialogView.findViewById(R.id.textView4);
        TextView tooltipTextView=(TextView)dialogView.findViewById(R.id.tooltipTextView);
        textView1.setText("Registration Fee: "+this.amount);
        textView2.setText("(Non refundable examination fee to\nregister for the online Scholarship Test.)");
        tooltipTextView.setText("It is a non refundable fee collected by Acme Education Co. towards conducting the online exam.");
        textView3.setVisibility(View.GONE);
        textView4.setVisibility(View.GONE);
        String positiveText = "Ok";
        // Tapping the info image flips the tooltip between visible and gone.
        imageView.setOnClickListener(view -> {
            toolTip_layout.setVisibility(toolTip_layout.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
        });
        // Both buttons only dismiss, and this dialog makes no further request.
        alertDialogBuilder.setPositiveButton(positiveText,
                (dialog, positiveButtonId) -> {
                    dialog.dismiss();
                });

        String negativeText = "Cancel";
        alertDialogBuilder.setNegativeButton(negativeText,
                (dialog, negativeButtonId) -> {

                    dialog.dismiss();

                });

        final android.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Alert dialog
     */
    private void showRefferalDailog() {
        // Cleared so each new dialog starts with no option chosen. Submit shows "Please select an
        // option." until one is picked.
        selectedRadio="";
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        // The dialog is built first and its custom layout is attached afterwards with setView on
        // the AlertDialog itself.
        AlertDialog dialog = builder.create();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dailog_refferal_code, null);
        dialog.setView(dialogView);

        LinearLayout linearLayoutYes=(LinearLayout)dialogView.findViewById(R.id.linearLayoutYes);
        // Overwriting these fields ties the list and add callbacks to this dialog instance.
        linearAddNewReferralLay=(LinearLayout)dialogView.findViewById(R.id.linearAddNewReferralLay);
        radioReferralGroup=(RadioGroup) dialogView.findViewById(R.id.radioReferralGroup);
        referralCodeList=(ListView)dialogView.findViewById(R.id.referralCodeList);
        referralEt=(EditText)dialogView.findViewById(R.id.referralEt);
        dialogErrorMessage=(TextView)dialogView.findViewById(R.id.dialogErrorMessage);
        dialogLoading =(ProgressBar)dialogView.findViewById(R.id.dialogLoading);
        submitBtn=(Button)dialogView.findViewById(R.id.submitBtn);
        Button addRef = (Button) dialogView.findViewById(R.id.addRef);


        // Input that is empty or only whitespace shows a red error and sends nothing. Otherwise
        // the trimmed code is passed to AddNewReferral.
        addRef.setOnClickListener(view -> {
            if("".equals(referralEt.getText().toString().trim())){
                dialogErrorMessage.setTextColor(getResources().getColor(R.color.app_red));
                dialogErrorMessage.setText("Please enter a referral code");
                dialogErrorMessage.setVisibility(View.VISIBLE);
            }else{
                AddNewReferral(referralEt.getText().toString().trim());
            }
        });

        referralCodeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the fragment's agentses, which holds the list from the latest response.
                Agents value = agentses.get(position);
                Toast.makeText(getActivity(), value.getAgent_referral(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });


        // Choosing Yes shows the code list, and submitBtnHandle then leaves submit enabled only if
        // some agent is marked. For example, three agents loaded with none marked leaves it
        // disabled at alpha 0.5. Choosing No hides the list, clears the error and always enables
        // submit.
        radioReferralGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            // The label text decides the branch: only a label equal to "Yes" takes the Yes path,
            // and any other label counts as No.
            RadioButton checkedRadioButton = (RadioButton) dialogView.findViewById(radioReferralGroup.getCheckedRadioButtonId());
            boolean isChecked = "Yes".equals(checkedRadioButton.getText());
            if (isChecked) {
                linearLayoutYes.setVisibility(View.VISIBLE);
                selectedRadio="Yes";
                submitBtn.setAlpha(agentses.size()>0? 1f : 0.5f);
                submitBtn.setEnabled(agentses.size()>0? true : false);
                submitBtnHandle();
            } else {
                dialogErrorMessage.setTextColor(getResources().getColor(R.color.app_red));
                dialogErrorMessage.setText("");
                dialogErrorMessage.setVisibility(View.GONE);
                selectedRadio="No";
                linearLayoutYes.setVisibility(View.GONE);
                submitBtn.setAlpha(1f);
                submitBtn.setEnabled( true);
            }
        });

        submitBtn.setOnClickListener(view -> {
            // Counts the marked agents in the adapter's list and keeps the last one found. If
            // several are marked, the last in list order is the one applied.
            int count = 0;
            ArrayList<Agents> agents=referralCodeSelectionAdapter.agentses;
            Agents agents1 = null;
            for (int i = 0; i < agents.size(); i++) {
                if (agents.get(i).islike()) {
                    count++;
                    agents1= agents.get(i);
                }
            }

           if ("".equals(selectedRadio)) {
               dialogErrorMessage.setTextColor(getResources().getColor(R.color.app_red));
               dialogErrorMessage.setText("Please select an option.");
               dialogErrorMessage.setVisibility(View.VISIBLE);
           } else if ("Yes".equals(selectedRadio)) {
                // A count of zero means no row is marked, so the dialog stays open with an error.
                if(count==0){
                    dialogErrorMessage.setTextColor(getResources().getColor(R.color.app_red));
                    dialogErrorMessage.setText("Please select a referral code");
                    dialogErrorMessage.setVisibility(View.VISIBLE);
                }else{
                    // The dialog is dismissed before the request is sent. Its outcome appears in
                    // the confirmation dialog or a toast; any exception here is shown as a toast.
                    try {
                        dialog.dismiss();
                        ApplyReferralCode(agents1.getAgent_referral());
                    }catch (Exception e){
                        AppUtils.toast(getActivity(),e.getMessage());
                    }

                }
            } else {
               try {
                   dialog.dismiss();
                   // Answering No applies an empty reference number, which is sent as an empty
                   // parameter value.
                   ApplyReferralCode("");
               }catch (Exception e){
                   AppUtils.toast(getActivity(),e.getMessage());
               }
            }
        });


        // The adapter is built on the current agentses, with this fragment as listener, before the
        // list request starts. This lets the response call updateList on it.
        referralCodeSelectionAdapter =new ReferralCodeSelectionAdapter(context,agentses,this);
        referralCodeList.setAdapter(referralCodeSelectionAdapter);
        // Submit starts dimmed and disabled until an option is chosen.
        submitBtn.setAlpha(0.5f);
        submitBtn.setEnabled(false);
        // Requests page 1 with every filter and the keyword left empty.
        ReferralCodeList("1","","","","");
        dialog.show();
    }

    /////list referral code
    private void ReferralCodeList(String pagenumber,String filter_rating,String filter_location_id,String filter_serive_id,String keyword) {
        // If encoding throws, postParams stays empty and the request is still sent without
        // parameters.
        String postParams = "";
        try {
            postParams = "page_number=" + URLEncoder.encode(pagenumber, "UTF-8") + "&user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") +
                    "&filter_rating="+URLEncoder.encode(filter_rating, "UTF-8")+"&filter_serive_id="+URLEncoder.encode(filter_serive_id, "UTF-8")+"&keyword="+URLEncoder.encode(keyword, "UTF-8")+
                    "&filter_location_id="+URLEncoder.encode(filter_location_id, "UTF-8");


        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(postParams);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e(response);
                JSONObject jsonObject = new JSONObject(response);

                int responseCode = jsonObject.getInt("Code");
                // Only Code 200 updates the list. Any other code shows the server's Message as a
                // toast.
                if (responseCode == 200) {
                    JSONObject mainObj = jsonObject.getJSONObject("Payload");
                    JSONArray jsonArray = mainObj.getJSONArray("agent");

                    // A non-empty agent array replaces agentses. An empty or missing array keeps
                    // the previous list and shows the add-new row.
                    if (jsonArray!= null && jsonArray.length() > 0) {
                        agentses = new ArrayList<>();
                        // The add-new row is hidden only when exactly three agents come back. With
                        // two agents it stays visible, and with three it is hidden.
                        linearAddNewReferralLay.setVisibility(jsonArray.length()==3?View.GONE:View.VISIBLE);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            String agent_id = jsonArray.getJSONObject(j).getString("agent_id");
                            String agent_name = jsonArray.getJSONObject(j).getString("agent_name");
                            String agent_consultancy_name = jsonArray.getJSONObject(j).getString("agent_consultancy_name");
                            // agent_rating defaults to "0" when absent. Every other field uses
                            // getString, which throws if the key is missing and sends control to
                            // the generic toast in the catch.
                            String agent_rating = jsonArray.getJSONObject(j).has("agent_rating")?jsonArray.getJSONObject(j).getString("agent_rating"):"0";
                            String agent_number = jsonArray.getJSONObject(j).getString("agent_number");
                            String agent_mobile = jsonArray.getJSONObject(j).getString("agent_mobile");
                            String agent_email = jsonArray.getJSONObject(j).getString("agent_email");
                            String agent_logo = jsonArray.getJSONObject(j).getString("agent_logo");
                            String address = jsonArray.getJSONObject(j).getString("address");
                            String reference_number = jsonArray.getJSONObject(j).getString("reference_number");
                            Agents all = new Agents();
                            all.setAgent_id(agent_id);
                            all.setAgent_name(agent_name);
                            all.setAgent_consultancy_name(agent_consultancy_name);
                            all.setAgent_rating(agent_rating);
                            all.setAgent_number(agent_number);
                            all.setAgent_mobile(agent_mobile);
                            all.setAgent_email(agent_email);
                            all.setAgent_logo(agent_logo);
                            all.setAddress(address);
                            all.setAgent_referral(reference_number);
                            // Each agent starts unmarked. Marks come from the adapter or from the
                            // added action below.
                            all.setIslike(false);
                            agentses.add(all);
                        }
                    }else {
                        linearAddNewReferralLay.setVisibility(View.VISIBLE);
                    }

                    if(referralCodeSelectionAdapter!=null){
                        // After a successful add, the last agent in the response is marked so it
                        // appears selected.
                        if("added".equals(action) && agentses.size()>0)
                            agentses.get(agentses.size()-1).setIslike(true);

                        referralCodeSelectionAdapter.updateList(agentses);
                        // Resizes the list to its full content height after its data changes.
                        setListViewHeightBasedOnChildren(referralCodeList);

                        // Submit state is recomputed only while Yes is chosen, since No keeps
                        // submit enabled whatever the list holds.
                        if("Yes".equals(selectedRadio)) {
                            submitBtn.setAlpha(agentses.size()>0? 1f : 0.5f);
                            submitBtn.setEnabled(agentses.size()>0? true : false);
                            submitBtnHandle();
                        }
                    }
                }else{
                    String Message = jsonObject.getString("Message");
                    AppUtils.toast(getActivity(),Message);
                }
                // remaining_message_count is stored whenever present, for success and failure
                // codes alike.
                if (jsonObject.has("remaining_message_count")) {
                    AppPreferences.setRemainingMessageCount(getContext(), jsonObject.getInt("remaining_message_count"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Malformed JSON or a missing field ends here with a generic toast; the list is
                // left as it was.
                AppUtils.toast(getActivity(),"Something went wrong, please try after sometime...");
            }
        });
        serverConnector.execute(AppUtils.MyAgentList);

    }

    /**
     * Casts the host to AppCompatActivity and the context to HomeActivity, so the fragment must
     * sit in a HomeActivity. It runs from onCreateView, after onAttach has set context.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Scholarship");
        ((HomeActivity)context).toggle.setDrawerIndicatorEnabled(false);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflating dialog layouts, building the adapter and reaching HomeActivity's
        // drawer toggle.
        this.context=context;

    }

    /**
     * Sets the list's height to the sum of its measured row heights plus dividers and padding, so
     * every row shows without the list scrolling inside the dialog. Returns false only when the
     * list has no adapter.
     */
    public static  boolean setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return false;

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);
            // Each row is measured against a width of at most 500dp converted to pixels, with
            // unconstrained height. On a screen of density 2.0 that limit is 1000 px.
            view.measure(View.MeasureSpec.makeMeasureSpec((int) (500 * listView.getResources().getDisplayMetrics().density), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are counted once fewer than the rows. Three rows of 100 px with 2 px dividers
        // and 8 px top and bottom padding give 300 + 4 + 16 = 320 px.
        params.height = totalHeight + (((listView.getDividerHeight()) * (listAdapter.getCount() - 1))+listView.getPaddingTop()+listView.getPaddingBottom());
        listView.setLayoutParams(params);
        listView.requestLayout();
        return true;
    }

    private void AddNewReferral(String referenceNumber) {
        // Shows the dialog spinner and clears any earlier message before sending the user id and
        // the code.
        dialogLoading.setVisibility(View.VISIBLE);
        dialogErrorMessage.setVisibility(View.GONE);
        dialogErrorMessage.setText("");
        String postParams = "";
        try {
            postParams = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&refrence_number=" + URLEncoder.encode(referenceNumber, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(postParams);
        serverConnector.setDataDowmloadListner(response -> {
            // The spinner and message are hidden on every response before it is parsed.
            dialogLoading.setVisibility(View.GONE);
            dialogErrorMessage.setVisibility(View.GONE);
            try {
                AppLogger.logD("","AgentLike response "+response);

                L.e("Response "+response);
                JSONObject jsonObject = new JSONObject(response);

                int code = jsonObject.getInt("Code");
                if (code == 200) {
                    // Makes the following reload mark the last returned agent, so the new code
                    // shows as selected.
                    action="added";
                    referralEt.setText("");
                    dialogErrorMessage.setVisibility(View.VISIBLE);
                    dialogErrorMessage.setTextColor(getResources().getColor(R.color.green));
                    dialogErrorMessage.setText(jsonObject.getString("Message"));
                    ErrorMessageTimer timer=new ErrorMessageTimer(this,3000,1000);
                    timer.start();
                    // Reloads page 1 so the newly added code appears in the list.
                    ReferralCodeList("1","","","","");
                }else{
                    // Server failure messages are shown in red inside the dialog instead of as a
                    // toast.
                    dialogErrorMessage.setTextColor(getResources().getColor(R.color.app_red));
                    dialogErrorMessage.setVisibility(View.VISIBLE);
                    dialogErrorMessage.setText(jsonObject.getString("Message"));
                }
            } catch (Exception e) {
                // A malformed response is only printed, and the dialog shows no message.
                e.printStackTrace();

            }
        });
        serverConnector.execute(AppUtils.AddReferral);
    }

    private void Scholarship() {
        // The progress dialog cannot be cancelled, so it covers the screen until the response
        // arrives.
        final ProgressDialog progressDialog = new ProgressDialog((getActivity()));
        progressDialog.setMessage("It may take a moment...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        progressDialog.show();

        String postParams = "";
        try {
            postParams = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        ServerConnector
                serverConnector = new ServerConnector(postParams);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                // Dismissed first in the callback, so it closes even if parsing then fails.
                if (progressDialog != null)
                    progressDialog.dismiss();

                progress.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(response);

                int crashCode = jsonObject.getInt("Code");
                if (crashCode == 200) {
                    JSONObject payload=jsonObject.getJSONObject("Payload");
                    // The raw amount text is kept for the confirmation dialog and is also shown as
                    // the title.
                    amount=payload.getString("amount");
                    titlel.setText(payload.getString("amount"));
                    // content holds HTML, which is rendered through Html.fromHtml.
                    subtitile.setText(Html.fromHtml(payload.getString("content")));
                    registerBtn.setVisibility(View.VISIBLE);
                    // applied switches the button to its done style and sets isRegistered, which
                    // turns later taps into a toast.
                    if(payload.getBoolean("applied")){
                        registerBtn_textView.setText("Already Registered");
                        registerBtn.setBackgroundResource(R.drawable.done_bg_round_rect);
                        isRegistered=true;
                    }else{
                        registerBtn_textView.setText("Register");
                        isRegistered=false;
                    }


                }else{
                    String Message = jsonObject.getString("Message");
                    AppUtils.toast(getActivity(),Message);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        });
        serverConnector.execute(AppUtils.Scholarship);
    }
    private void ApplyReferralCode(String referenceNumber) {
        // Sends the user id with either the chosen code or an empty one for No.
        String postParams = "";
        try {
            postParams = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&refrence_number="+  URLEncoder.encode(referenceNumber, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(postParams);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e("Response : "+response);
                JSONObject jsonObject = new JSONObject(response);

                int code = jsonObject.getInt("Code");
                if (code == 200) {
                    JSONObject payload= jsonObject.getJSONObject("Payload");
                    // Only a Payload with discounted_amount leads to the confirmation dialog. A
                    // 200 response without it shows nothing.
                    if(payload.has("discounted_amount")){
                        amount = payload.getString("discounted_amount");
                        try{
                            // discounted_amount is split on a space into a number and a currency,
                            // so "25.00 USD" gives 25.0 and "USD". Text without a space throws at
                            // index 1 and the catch skips the dialog, although the amount field
                            // already holds the new text.
                            String[] currencyAmountSplit=amount.split(" ");
                            // This local amount shadows the field, which keeps the full text.
                            String amount=currencyAmountSplit[0];
                            String currencyCode=currencyAmountSplit[1];
                            showAlertDialog(Double.parseDouble(amount),currencyCode,referenceNumber);
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }

                    }

                }else{

                    String Message = jsonObject.getString("Message");
                    AppUtils.toast(getActivity(),Message);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        });
        serverConnector.execute(AppUtils.ApplyReferral);
    }

    public void submitBtnHandle(){

        // Enables submit at full opacity when at least one agent in the adapter's list is marked,
        // and otherwise dims it to half and disables it. The scan stops at the first marked agent.
        ArrayList<Agents> agents=referralCodeSelectionAdapter.agentses;
        int count = 0;
        for (int i = 0; i < agents.size(); i++) {
            if (agents.get(i).islike()) {
                count = 1;
                break;
            }
        }
        submitBtn.setAlpha(count == 0 ? .5f : 1f);
        submitBtn.setEnabled(count == 0 ? false : true);
    }

    /**
     * Called by the adapter when a row's mark changes. It rescans the whole list so submit
     * reflects the latest marks.
     */
    @Override
    public void selected(int position) {
        submitBtnHandle();
    }
}
