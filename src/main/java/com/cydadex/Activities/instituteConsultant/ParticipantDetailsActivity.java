/*
 * Shows one event participant's profile, loaded from the server, and lets the signed-in user act
 * on it through up to two action buttons whose labels and codes come from the server. setUpView
 * reads the event and participant ids from the launching intent and calls agentDetail. On a 200
 * response, agentDetail stores the payload in info, fills the header, reject banner, chat entry
 * and avatar, then builds the ABOUT/INFO tabs and the buttons from info. A button tap maps to an
 * action code: 3 opens a cancel-reason dialog, 1 sends a request, and 2 opens the slot picker,
 * whose result triggers the accept call. Each successful change reloads the details and sends a
 * local refresh broadcast chosen by callingTab, and every request shows and dismisses the one
 * shared progressDialog.
 */
package com.cydadex.Activities.instituteConsultant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Activities.ImagePreviewActivity;
import com.cydadex.Activities.qbChat.BaseActivity;
import com.cydadex.Adapters.ViewPagerAdapter;
import com.cydadex.Fragments.viewParticipantDetail.AboutViewParticipantFragment;
import com.cydadex.Fragments.viewParticipantDetail.InfoFragment;
import com.cydadex.Models.BaseModel;
import com.cydadex.Models.ParticipantDetail;
import com.cydadex.Models.participantForEvent.ParticipantsAction;
import com.cydadex.Models.timeSlot.TimeSlotResponse;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.CircleTransform;
import com.cydadex.async.ServerConnector;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

public class ParticipantDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ParticipantDetailsActivity.class.getSimpleName();
    private FragmentManager fragmentManager;
    private TabLayout tabLayout;
    public ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private Button btnOne, btnTwo;
    private ImageView logo, iv_reject_request;
    LinearLayout ll_chat;
    TextView nameTxt,oragnizationNameTxt,oragnizationTypeTxt,txt_country;
    TextView txt_reject_request;
    ProgressDialog progressDialog;
    /**
     * Replaced by the payload of each successful detail load; the tabs, buttons, cancel call,
     * request call and chat check all read from whichever payload is current.
     */
    private ParticipantDetail info = new ParticipantDetail();
    /**
     * Both ids start as "" and are overwritten from the intent in setUpView; eventId goes into
     * every request body.
     */
    private String eventId = "";
    private String participantId = "";
    /**
     * Read from EXTRA_CALLING_TAB; sendListRefreshBroadcast matches it against four tab keys to
     * choose which list to refresh.
     */
    private String callingTab = "";
    private Dialog cancelDialog;
    LinearLayout complete_lay;
    /**
     * Its value "participant id" is also the key read by the fallback branch of setUpView and
     * written by takeAction for the picker.
     */
    public static final String EXTRA_PARTICIPANT_ID = "participant id";
    public static final String EXTRA_CALLING_TAB = "calling tab";
    /**
     * Set by getQbUser on the first chat tap that has a non-empty id; nothing in this class clears
     * it.
     */
    private boolean isClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participant_details);
        // Created once here and reused by every request method, each of which shows it before
        // sending and dismisses it in its response handler.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait.......");
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);

        setToolbar();
        setUpView();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Participant Details");
    }

    public void setUpView() {
        fragmentManager = getSupportFragmentManager();
        btnOne = findViewById(R.id.btnOne);
        btnOne.setOnClickListener(this);
        btnTwo = findViewById(R.id.btnTwo);
        btnTwo.setOnClickListener(this);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // Tabs come from the adapter's pages, so the tab strip stays empty until setupViewPager
        // sets an adapter after the first successful load.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The first colour is for unselected tabs and the second for the selected tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.apply_bg_color), getResources().getColor(R.color.black));
        nameTxt = findViewById(R.id.nameTxt);
        oragnizationNameTxt = findViewById(R.id.oragnizationNameTxt);
        txt_country = findViewById(R.id.txt_country);
        oragnizationTypeTxt = findViewById(R.id.oragnizationTypeTxt);
        txt_reject_request = findViewById(R.id.txt_reject_request);
        iv_reject_request = findViewById(R.id.iv_reject_request);
        ll_chat = findViewById(R.id.ll_chat);
        complete_lay = findViewById(R.id.complete_lay);
        logo = (ImageView) findViewById(R.id.logo);
        ll_chat.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the chat entry's space in the layout, so the header
        // does not shift when a loaded payload makes it visible.
        ll_chat.setVisibility(View.INVISIBLE);

        // Null if the launcher did not pass this extra.
        callingTab = getIntent().getStringExtra(EXTRA_CALLING_TAB);
        // When offline, only a toast is shown and no request is made, so the header stays empty
        // and no tabs are built.
        if(AppUtils.isConnectingToInternet(ParticipantDetailsActivity.this)){
            Intent intent = getIntent();
            // Two launch contracts are accepted. Intents with a non-empty "eventId" supply
            // "participantId" too; otherwise the ids come from "mandatory event id" and
            // "participant id". For example, an intent with eventId "" falls to the second branch.
            if (intent != null && intent.getStringExtra("eventId") != null && !intent.getStringExtra("eventId").isEmpty()) {
                eventId = intent.getStringExtra("eventId");
                participantId = intent.getStringExtra("participantId");
                agentDetail();
            } else {
                eventId = getIntent().getStringExtra("mandatory event id");
                participantId = getIntent().getStringExtra("participant id");
                agentDetail();
            }
        }else{
            AppUtils.toast(ParticipantDetailsActivity.this, "No internet connection");

        }


    }

    /**
     * Builds fresh ABOUT and INFO fragments, each given the current info as the serializable
     * argument "infoDetails". Because agentDetail calls this after every successful load, a new
     * adapter replaces the old one and the tabs show the updated payload. ABOUT is page 0 and INFO
     * is page 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(fragmentManager);
        AboutViewParticipantFragment viewAbout = new AboutViewParticipantFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("infoDetails", info);
        viewAbout.setArguments(bundle1);


        InfoFragment viewInfo = new InfoFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("infoDetails", info);
        viewInfo.setArguments(bundle2);

        adapter.addFrag(viewAbout, "ABOUT");
        adapter.addFrag(viewInfo, "INFO");

        viewPager.setAdapter(adapter);
    }

    /**
     * Maps the first two entries of info.getButtons() onto btnOne and btnTwo. A status of 1
     * enables a button; any other status disables it and dims it to 40% alpha. Example:
     * [{"Accept",1},{"Reject",0}] gives an enabled btnOne at alpha 1 and a disabled btnTwo at
     * alpha 0.4. A null or empty list hides both buttons.
     */
    private void setupActionButton() {
        if (info.getButtons() != null && info.getButtons().size() > 0) {
            ParticipantsAction action = info.getButtons().get(0);
            btnOne.setText(action.getName());
            btnOne.setEnabled(action.getStatus() == 1);
            // A first button named "Confirmed" gets the green background and full alpha even when
            // its status disables it.
            if(action.getName().equals("Confirmed")){
                btnOne.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_rect_round_filled_green));
                btnOne.setAlpha(1f);
            }else{
                btnOne.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_sel_apply));
                btnOne.setAlpha(action.getStatus() == 1 ? 1f : .4f);
            }
            btnOne.setVisibility(View.VISIBLE);

            if (info.getButtons().size() > 1) {
                action = info.getButtons().get(1);
                btnTwo.setText(action.getName());
                btnTwo.setEnabled(action.getStatus() == 1);
                btnTwo.setAlpha(action.getStatus() == 1 ? 1f : .4f);
                btnTwo.setVisibility(View.VISIBLE);
            } else if (info.getButtons().size() == 1) {
                btnTwo.setVisibility(View.GONE);
            }
        } else {
            btnOne.setVisibility(View.GONE);
            btnTwo.setVisibility(View.GONE);
        }
    }

    /**
     * The buttons read the action code from the list entry at the same index that
     * setupActionButton used for their label, so a tap runs the action shown on that button.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_chat){
            getQbUser();

        }else {
            int action = -1;
            if (view.getId() == R.id.btnOne) {
                action = info.getButtons().get(0).getAction();
            } else if (view.getId() == R.id.btnTwo) {
                action = info.getButtons().get(1).getAction();
            }
            // Code 3 needs a typed reason, so it opens its own dialog instead of the yes/no
            // confirmation.
            if (action == 3) {
                showCancelReasonAlert();
            } else {
                showConfirmationAlert(action);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 60 is the request code used whenever TimeSlotAndTableOptionActivity is started here. A
        // missing slot or table extra becomes "" and is still sent to the accept call.
        if (requestCode == 60 && resultCode == RESULT_OK && data != null) {
            String slotId = data.hasExtra("time slot id") ? data.getStringExtra("time slot id") : "";
            String tableId = data.hasExtra("table id") ? data.getStringExtra("table id") : "";
            acceptParticipationRequestTask(slotId, tableId);
        }
    }

    /**
     * Runs only after the user answers Yes. Code 1 sends a request for the loaded participant's
     * id. Code 2 opens the picker with the event and participant ids, and its result returns
     * through onActivityResult with code 60. Any other code does nothing here.
     */
    private void takeAction(int action) {
        switch (action) {
            case 1:
                sendParticipationRequestTask(info.getId());
                break;
            case 2:
                Intent i = new Intent(this, TimeSlotAndTableOptionActivity.class);
                i.putExtra("mandatory event id",eventId);
                i.putExtra("participant id",participantId);
                startActivityForResult(i, 60);
                break;
        }
    }

    /**
     * The message text is chosen by the action code; for any code other than 1 or 2 the message
     * stays "", and Yes still calls takeAction.
     */
    public void showConfirmationAlert(final int actionID) {
        String message = "";
        if (actionID == 1) {
            message = getResources().getString(R.string.msg_alert_send_request);
        } else if (actionID == 2) {
            message = getResources().getString(R.string.msg_alert_accept_request);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        takeAction(actionID);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Sends the user id and user type from preferences plus the event and participant ids,
     * URL-encoded as a form body, to the detail endpoint. If encoding throws, for example because
     * participantId is null, the exception is printed, parameter stays "" and the request still
     * goes out.
     */
    private void agentDetail() {
        if(progressDialog != null)
            progressDialog.show();

        String parameter = "";

        try {
            // Each value is encoded on its own so separators inside it cannot break the body; an
            // event id of "5 A&B" becomes "5+A%26B".
            parameter = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(eventId, "UTF-8") + "&participantId=" +
                    URLEncoder.encode(participantId,"UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("EventParameter", "" + parameter);
        ServerConnector downloader =
                new ServerConnector(parameter);
        downloader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    // The dialog is dismissed before parsing, so it closes even when the body
                    // cannot be parsed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    AppLogger.logD(TAG, "Participant Detail response " + result);

                    // The TypeToken makes Gson build the payload as a ParticipantDetail rather
                    // than a generic map.
                    Gson gson = new GsonBuilder().create();
                    BaseModel<ParticipantDetail> response =
                            (BaseModel) gson.fromJson(result, new TypeToken<BaseModel<ParticipantDetail>>() {}.getType());
                    // On any other code only the server message is shown, and info and the views
                    // keep their previous state.
                    if (response.getCode() == 200) {
                        // Stored before any view is built so the tabs, buttons and click listeners
                        // read the new payload.
                        info = response.getPayload();
                        nameTxt.setText(info.getName());
                        oragnizationNameTxt.setText(info.getOrganisationName());
                        txt_country.setText(info.getCountry());
                        oragnizationTypeTxt.setText(info.getType());
                        // The rejected flag is a string; only the exact value "false" hides the
                        // banner. Any other value shows the icon and text taken from
                        // getRejectInfo.
                        if (response.getPayload().getIsRejected().equals("false")) {
                            iv_reject_request.setVisibility(View.GONE);
                            txt_reject_request.setVisibility(View.GONE);
                        } else {
                            iv_reject_request.setVisibility(View.VISIBLE);
                            txt_reject_request.setVisibility(View.VISIBLE);
                            Picasso.with(ParticipantDetailsActivity.this).load(response.getPayload().getRejectInfo().getRejectedIcon()).into(iv_reject_request);
                        txt_reject_request.setText(response.getPayload().getRejectInfo().getRejectedText());
                        }

                        if(!TextUtils.isEmpty(response.getPayload().getQbId())){
                            ll_chat.setVisibility(View.VISIBLE);
                        }else{
                            ll_chat.setVisibility(View.INVISIBLE);

                        }

                        // With an empty image URL, logo keeps its current image, and on a first
                        // load no preview listener is attached.
                        if (!TextUtils.isEmpty(info.getProfileImage())) {
                            Picasso.with(ParticipantDetailsActivity.this)
                                    .load(info.getProfileImage())
                                    .transform(new CircleTransform())
                                    .into(logo);
                            logo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The listener reads info when tapped, so the preview always
                                    // uses the latest loaded payload.
                                    ImagePreviewActivity.start(ParticipantDetailsActivity.this, info.getProfileImage(), info.getName());
                                }
                            });
                        }
                        // Tabs are built before the buttons, and both are rebuilt on every
                        // successful load.
                        setupViewPager(viewPager);
                        setupActionButton();
                    } else {
                        AppUtils.showToastLong(ParticipantDetailsActivity.this, response.getMessage());
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        downloader.execute(
                new String[]{AppUtils.ViewParticipantDetailListAPI}
        );
    }

    /**
     * Posts the same four fields as the detail load, but participantId carries the id passed in,
     * which takeAction takes from info.getId(). On a 200 response it reloads the details and
     * broadcasts a list refresh; otherwise it shows the server message.
     */
    private void sendParticipationRequestTask(String agentId) {
        if (progressDialog != null) {
            progressDialog.show();
        }

        String parameters = "";
        try {
            parameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&user_type="
                    + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8") + "&event_id=" + URLEncoder.encode(eventId
                    , "UTF-8") + "&participantId=" + URLEncoder.encode(agentId, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector sc = new ServerConnector(parameters);

        sc.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                if (ParticipantDetailsActivity.this != null) {
                    if (response != null) {
                        try {
                            Gson gson = new GsonBuilder().create();
                            BaseModel info = gson.fromJson(response, BaseModel.class);
                            if (info != null) {
                                if (info.getCode() == 200) {
                                    agentDetail();
                                    sendListRefreshBroadcast();
                                } else {
                                    AppUtils.showToastShort(ParticipantDetailsActivity.this, info.getMessage());
                                }
                                // Runs for any parsed body, whether or not the code was 200.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block closes the dialog after both success and parse
                            // failures; a null response is handled by the branch below.
                            if(progressDialog != null){
                                progressDialog.dismiss();
                            }
                        }
                    } else if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        sc.execute(AppUtils.SendParticipationRequest);
    }

    /**
     * A new dialog is created on each call and kept in cancelDialog so both listeners can dismiss
     * it. OK with an empty reason shows a toast and leaves the dialog open. A non-empty reason
     * sends the cancel request and closes it. Cancel closes it with no request.
     */
    private void showCancelReasonAlert() {
        cancelDialog = new Dialog(this);
        cancelDialog.setContentView(R.layout.dialog_cancel_request);
        final EditText reason_txt = cancelDialog.findViewById(R.id.txt_cancelReason);
        TextView btnOk = cancelDialog.findViewById(R.id.btn_ok);
        TextView btnCancel = cancelDialog.findViewById(R.id.btn_cancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reason = reason_txt.getText().toString();
                if (!TextUtils.isEmpty(reason)) {
                    cancelOrRejectRequestTask(info.getId(), reason);
                    cancelDialog.dismiss();
                } else AppUtils.showToastShort(ParticipantDetailsActivity.this, "Please provide reason for cancel");
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
    }

    /**
     * Adds the typed reason as the message field; "Not available" is sent as
     * "message=Not+available". On a 200 response the details are reloaded only while online, but
     * the list refresh is broadcast either way.
     */
    private void cancelOrRejectRequestTask(String agentId, String reason) {
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog =  new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
        }

        String parameters = "";
        try {
            parameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&user_type="
                    + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8") + "&event_id=" + URLEncoder.encode(eventId
                    , "UTF-8") + "&message=" + URLEncoder.encode(reason, "UTF-8") + "&participantId=" + URLEncoder.encode(agentId, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector sc = new ServerConnector(parameters);
        sc.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    if (ParticipantDetailsActivity.this != null) {
                        if (response != null) {
                            Gson gson = new GsonBuilder().create();
                            BaseModel info = gson.fromJson(response, BaseModel.class);
                            if (info != null) {
                                if (info.getCode() == 200) {
                                    if(AppUtils.isConnectingToInternet(ParticipantDetailsActivity.this)){
                                        agentDetail();
                                    }else{
                                        AppUtils.toast(ParticipantDetailsActivity.this, "No internet connection");
                                    }

                                    sendListRefreshBroadcast();
                                } else AppUtils.showToastShort(ParticipantDetailsActivity.this, info.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, so the dialog closes after a null body, a parse failure
                    // or a non-200 code.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        });

        sc.execute(AppUtils.CancelParticipationRequest);
    }

    /**
     * Posts the same four fields to the time-slot endpoint. On a 200 response it opens the picker
     * with the table options and time slots as parcelable lists under "table list" and "time slot
     * list". It uses request code 60, so the chosen values reach acceptParticipationRequestTask
     * through onActivityResult.
     */
    private void getTimeSlotTask(String agentId) {
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog =  new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
        }

        String parameters = "";
        try {
            parameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&user_type="
                    + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8") + "&event_id=" +
                    URLEncoder.encode(eventId, "UTF-8") + "&participantId=" + URLEncoder.encode(agentId, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector sc = new ServerConnector(parameters);
        sc.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                if (response != null) {
                    try {
                        AppLogger.logD(TAG, response);
                        Gson gson = new GsonBuilder().create();
                        TimeSlotResponse info = gson.fromJson(response, TimeSlotResponse.class);
                        if (info != null) {
                            if (info.getCode() == 200) {
                                Intent i = new Intent(ParticipantDetailsActivity.this, TimeSlotAndTableOptionActivity.class);
                                i.putParcelableArrayListExtra("table list", info.getPayload().getTable_option());
                                i.putParcelableArrayListExtra("time slot list", info.getPayload().getTimeSlots());
                                startActivityForResult(i, 60);
                            } else
                                AppUtils.showToastLong(ParticipantDetailsActivity.this, info.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                } else if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        sc.execute(AppUtils.GetTimeSlotApi);
    }

    /**
     * Sends the intent's participantId, not info.getId(), together with the slot and table ids
     * from the picker; either id may be "" if the picker omitted it. On a 200 response it reloads
     * the details while online and broadcasts a list refresh.
     */
    private void acceptParticipationRequestTask(String slotId, String tableId) {
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog =  new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
        }

        String parameters = "";
        try {
            parameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&user_type="
                    + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8") + "&event_id="
                    + URLEncoder.encode(eventId, "UTF-8") + "&participantId=" + URLEncoder.encode(participantId,"UTF-8")
                    + "&slotId=" + URLEncoder.encode(slotId, "UTF-8") + "&tableId="
                    + URLEncoder.encode(tableId, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector sc = new ServerConnector(parameters);
        sc.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    if (response != null) {
                        Gson gson = new GsonBuilder().create();
                        BaseModel info = gson.fromJson(response, BaseModel.class);
                        if (info != null) {
                            if (info.getCode() == 200) {
                                if(AppUtils.isConnectingToInternet(ParticipantDetailsActivity.this)){
                                    agentDetail();
                                }else{
                                    AppUtils.toast(ParticipantDetailsActivity.this, "No internet connection");

                                }

                                sendListRefreshBroadcast();
                            } else
                                AppUtils.showToastShort(ParticipantDetailsActivity.this, info.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        });
        sc.execute(AppUtils.AcceptParticipationRequest);
    }

    /**
     * Works in two steps: callingTab is mapped to an index, and the index picks the local
     * broadcast action. Example: "view sent participants" gives 2 and sends "refresh sent list",
     * and "slot id" gives 3. Any unmatched tab key gives -1, which sends all four refresh
     * broadcasts.
     */
    private void sendListRefreshBroadcast() {
        int i;
        switch (callingTab) {
            case "slot id":
                i = 3;
                break;
            case "view all participants":
                i = 0;
                break;
            case "view received participants":
                i = 1;
                break;
            case "view sent participants":
                i = 2;
                break;
            default:
                i = -1;
        }

        switch (i) {
            case 0:
                LocalBroadcastManager.getInstance(ParticipantDetailsActivity.this).sendBroadcast(new Intent("refresh participant list"));
                break;
            case 1:
                LocalBroadcastManager.getInstance(ParticipantDetailsActivity.this).sendBroadcast(new Intent("refresh received list"));
                break;
            case 2:
                LocalBroadcastManager.getInstance(ParticipantDetailsActivity.this).sendBroadcast(new Intent("refresh sent list"));
                break;
            case 3:
                LocalBroadcastManager.getInstance(ParticipantDetailsActivity.this).sendBroadcast(new Intent("refresh search available participants list"));
                break;
            default:
                LocalBroadcastManager.getInstance(ParticipantDetailsActivity.this).sendBroadcast(new Intent("refresh participant list"));
                LocalBroadcastManager.getInstance(ParticipantDetailsActivity.this).sendBroadcast(new Intent("refresh received list"));
                LocalBroadcastManager.getInstance(ParticipantDetailsActivity.this).sendBroadcast(new Intent("refresh sent list"));
                LocalBroadcastManager.getInstance(ParticipantDetailsActivity.this).sendBroadcast(new Intent("refresh search available participants list"));
                break;
        }
    }

    /**
     * Sets isClicked only when the loaded payload has a non-empty getQbId and the flag is not
     * already set; that is all this method does.
     */
    private void getQbUser() {

        if(!TextUtils.isEmpty(info.getQbId()) && !isClicked){
            isClicked = true;
        }

    }

    /**
     * Returns the root layout view as the snackbar anchor asked for by the base activity.
     */
    @Override
    protected View getSnackbarAnchorView() {
        return findViewById(com.cydadex.R.id.llRoot);
    }

}
