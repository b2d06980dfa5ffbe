/*
 * Shows the profile of a scanned contact, passed in as a JSON string extra, and lets the user
 * record a remark with a chosen action and an optional template. It also lists earlier remarks
 * page by page. onCreate binds the views and starts two requests that fill the action and template
 * spinners. It then parses the payload into the views and into the ids later sent with saves and
 * remark queries. The spinners are backed by parallel name and id lists whose first entry is a
 * "Select"/-1 placeholder, so a spinner position indexes the id list directly. Scrolling to the
 * end of the remark list fetches the next page until an empty page arrives.
 */
package com.cydadex.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.Adapters.RemarkListAdapter;
import com.cydadex.Models.RemarkListData;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScannedAgentDetail extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView mTitle;
    TextView organizationName;
    TextView email;
    TextView mobileNumber;
    TextView countryName;
    TextView cityName;
    TextView phoneNumber;
    TextView name;
    CircleImageView logo;
    Button btn_save;
    Button btn_cancel;
    EditText et_remarksMeetingNote;
    String payload;
    public static final String EXTRA_IS_DETAILING = "show detail";
    /**
     * Intent extra key whose value is the JSON payload that parseData reads.
     */
    public static final String AGENT_DETAIL_EXTRA_STRING = "agent details";
    /**
     * Identify the scanned contact. They are filled from the payload and sent with both saves and
     * remark-list requests, and stay empty if the payload lacks them.
     */
    String scaned_user_type = "", scaned_user_id = "";
    ListView listView;
    RemarkListAdapter remarkListAdapter;
    /**
     * Progress dialog of the current save; each saveForm call reassigns it, and that call's
     * response handler dismisses it.
     */
    ProgressDialog pd;
    String scanned_country_id ="";
    private AppCompatSpinner spnr_action,spnr_template;
    /**
     * Parallel lists: index i of a name list and index i of its id list describe the same entry,
     * and index 0 is the placeholder. Each pair stays null until its request returns, which
     * submitForm checks.
     */
    private ArrayList<String> actionName, actionId,templateName,templateId;

    /**
     * Cleared when a page comes back with no remarks, which stops the scroll listener from asking
     * for more.
     */
    boolean setScrollEnable=true;
    /**
     * Last page requested; getRemarkList increments it before each request.
     */
    private int pageCount = 0;
    /**
     * Holds remarks from all pages; each page is appended, and the adapter is rebuilt over the
     * whole list.
     */
    ArrayList<RemarkListData> list=new ArrayList<>();

    ProgressBar remarkProgressBar;
    LinearLayout linearRemark;
    TextView tv_templateMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanned_agent_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view-> finish());
        mTitle.setText("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        Intent intent = getIntent();
        if (intent != null) {
            payload = intent.getStringExtra(AGENT_DETAIL_EXTRA_STRING);
        }
        // init must run before parseData, which writes into the views and may start the remark
        // request that uses listView and the progress bar.
        init();
        getTemplatesTask();
        getActionsTask();
        // A null or malformed payload makes the JSON constructor in parseData throw; the catch
        // there logs it and the views stay unfilled.
        parseData(payload);
    }

    private AbsListView.OnScrollListener onScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view,
                                             final int scrollState) {
                // Index of the last row: with 10 rows it is 9, so the next page loads once row 9
                // is visible and scrolling has stopped.
                int totalItemCount = listView.getCount() - 1;

                if (scrollState == SCROLL_STATE_IDLE) {
                    if (listView.getLastVisiblePosition() >= totalItemCount && setScrollEnable) {

                        // Fires only on the idle state, so a single fling to the bottom triggers
                        // one request, not one per scroll frame.
                        getRemarkList();
                        // It is the last list item
                    }

                }

            }

            @Override
            public void onScroll(final AbsListView view,
                                 final int firstVisibleItem, final int visibleItemCount,
                                 final int totalItemCount) {
            }
        };

    }

    public void init() {

        remarkProgressBar = findViewById(R.id.remarkProgressBar);
        linearRemark = findViewById(R.id.linearRemark);

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnScrollListener(onScrollListener());
        spnr_action = (AppCompatSpinner) findViewById(R.id.spnr_action);
        et_remarksMeetingNote = (EditText) findViewById(R.id.et_remarksMeetingNote);
        organizationName = (TextView) findViewById(R.id.organizationName);
        email = (TextView) findViewById(R.id.email);
        mobileNumber = (TextView) findViewById(R.id.mobileNumber);
        countryName = (TextView) findViewById(R.id.countryName);
        cityName = (TextView) findViewById(R.id.cityName);
        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        name = (TextView) findViewById(R.id.name);
        logo = (CircleImageView) findViewById(R.id.logo);
        spnr_template = (AppCompatSpinner) findViewById(R.id.spnr_template);
        tv_templateMsg = (TextView) findViewById(R.id.tv_templateMsg);

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    public void parseData(String payload) {
        try {
            JSONObject jsonObject = new JSONObject(payload);

            // Each field is read only when its key is present, so absent keys keep the empty
            // defaults or the layout's text.
            if (jsonObject.has("scaned_user_type")) {
                scaned_user_type = jsonObject.getString("scaned_user_type");
            }

            if (jsonObject.has("scaned_user_id")) {
                scaned_user_id = jsonObject.getString("scaned_user_id");
            }

            if (jsonObject.has("country_id")) {
                scanned_country_id = jsonObject.getString("country_id");
            }

            if (jsonObject.has("name")) {
                name.setText(jsonObject.getString("name"));
            }

            if (jsonObject.has("org_name")) {
                organizationName.setText(jsonObject.getString("org_name"));
                // The organisation name also becomes the toolbar title, replacing the empty title
                // set in onCreate.
                mTitle.setText(jsonObject.getString("org_name"));
            }

            if (jsonObject.has("country_name")) {
                countryName.setText(jsonObject.getString("country_name"));
            }

            if (jsonObject.has("phone_number")) {
                phoneNumber.setText(AppUtils.parseJsonValue(jsonObject, "phone_number"));
            }

            if (jsonObject.has("mobile")) {
                mobileNumber.setText(jsonObject.getString("mobile"));
            }

            if (jsonObject.has("email")) {
                email.setText(jsonObject.getString("email"));
            }

            if (jsonObject.has("city")) {
                cityName.setText(jsonObject.getString("city"));
            }

            if (jsonObject.has("logo")) {
                // Picasso loads the logo URL asynchronously and shows the placeholder until the
                // image arrives.
                Picasso.with(getApplicationContext()).load(jsonObject.getString("logo")).placeholder(R.drawable.profile_placeholder).into(logo);
            }


            if (jsonObject.has("search_user_remark_count")) {
                // Remarks are fetched only when the count is present and is not the string "0",
                // which skips a request for contacts with no history; later pages come from the
                // scroll listener.
                if (!"0".equals(jsonObject.getString("search_user_remark_count"))){
                    getRemarkList();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                submitForm();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    private void saveForm(String remark, String scaned_user_type, String scaned_user_id,String scanned_country_id, String event_name, String action_name, String template_id) {

        String UrlParameter = "";

            try {

                // The dialog is shown before the parameters are built, and the finally block in
                // the response handler closes it whatever the reply.
                pd = new ProgressDialog(this);
                pd.setMessage("Saving, Please wait...");
                pd.setCanceledOnTouchOutside(false);
                pd.show();

                // Every value is URL-encoded into one query-style string; the user's own id,
                // current city and user type come from AppPreferences rather than from the
                // arguments.
                UrlParameter = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&remark=" + URLEncoder.encode(remark, "UTF-8")
                        + "&scaned_user_type=" + URLEncoder.encode(scaned_user_type, "UTF-8") + "&scaned_user_id=" + URLEncoder.encode(scaned_user_id, "UTF-8")
                        + "&scaned_country_id=" + URLEncoder.encode(scanned_country_id, "UTF-8") + "&attending_event=" + URLEncoder.encode(event_name, "UTF-8")
                        + "&action_id=" + URLEncoder.encode(action_name, "UTF-8")
                        + "&template_id=" + URLEncoder.encode(template_id, "UTF-8")
                        + "&current_city=" + URLEncoder.encode(AppPreferences.getCurrentLocation(this), "UTF-8")
                        + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");
                L.e("Save Paremeter : " + UrlParameter);

            } catch (Exception e) {
                e.printStackTrace();
            }

            ServerConnector serverConnector = new ServerConnector(UrlParameter);
            serverConnector.setDataDowmloadListner(response -> {
                try {
                    L.e("Save Response : " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int Code = jsonObject.getInt("Code");

                    // Only code 200 closes the screen; any other code shows the server's message
                    // and keeps the form for another try.
                    if (Code == 200) {
                        Toast.makeText(this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        finish();

                    } else {
                        Toast.makeText(this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (pd != null) {
                        pd.dismiss();
                    }
                }
            });

            serverConnector.execute(AppUtils.SaveScannedUser);
        }

    private void getTemplatesTask(){

        String UrlParameter="";
        try {

            // Templates are requested with the logged-in user's id and type, so the list can
            // differ per user.
            UrlParameter = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")+"&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector=new ServerConnector(UrlParameter);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                try {
                    L.e("Template : "+response);
                    // The lists are recreated with the placeholder before parsing, so even a
                    // failed or non-200 reply leaves a one-entry "Select" list for the adapter set
                    // in finally.
                    templateId = new ArrayList<>();
                    templateName = new ArrayList<>();

                    templateName.add("Select");
                    templateId.add("-1");

                    JSONObject jsonObject = new JSONObject(response);
                    int Code = jsonObject.getInt("Code");
                    String Message = jsonObject.getString("Message");

                    if (Code == 200) {

                        tv_templateMsg.setVisibility(View.GONE);

                        JSONObject Payload = jsonObject.getJSONObject("Payload");
                        JSONArray array = Payload.getJSONArray("template_lists");
                        for (int i = 0; i < array.length(); i++) {
                            jsonObject = array.getJSONObject(i);
                            templateName.add(jsonObject.getString("title"));
                            templateId.add(jsonObject.getString("id"));
                        }

                    } else {
                        // A non-200 reply shows its message beside the spinner instead of as a
                        // toast, and the spinner keeps only the placeholder.
                        tv_templateMsg.setVisibility(View.VISIBLE);
                        tv_templateMsg.setText(Message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    ArrayAdapter aa2 = new ArrayAdapter<>(ScannedAgentDetail.this, R.layout.item_spinner_layout, templateName);
                    spnr_template.setAdapter(aa2);
                }
            }
        });
        serverConnector.execute(AppUtils.TemplatesListApi);
    }

    private void getActionsTask() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Sent as a GET with no parameters (see setIsget below), so the same action list is
        // requested for every user.
        ServerConnector serverConnector = new ServerConnector("");
        serverConnector.setDataDowmloadListner(response -> {
            // A null response skips parsing and shows a server error; actionId then keeps its
            // previous value, which is null on first load, so submitForm refuses to save.
            if (response != null) {
                try {
                    actionId = new ArrayList<>();
                    actionName = new ArrayList<>();

                    actionName.add("Select");
                    actionId.add("-1");

                    JSONObject jsonResponse = new JSONObject(response);
                    int Code = jsonResponse.getInt("Code");
                    String Message = jsonResponse.getString("Message");

                    if (Code == 200) {
                        JSONObject Payload = jsonResponse.getJSONObject("Payload");
                        JSONArray array = Payload.getJSONArray("action_lists");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            actionId.add(jsonObject.getString("id"));
                            actionName.add(jsonObject.getString("title"));
                        }

                    } else {
                        AppUtils.showToastShort(this, Message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ArrayAdapter aa1 = new ArrayAdapter<>(this, R.layout.item_spinner_layout, actionName);
                    spnr_action.setAdapter(aa1);
                    // Closed in finally so that a parse error does not leave the dialog on screen.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } else {
                AppUtils.showToastShort(this, "Server error!");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        serverConnector.setIsget(true);
        serverConnector.execute(AppUtils.MasterActions);
    }
    public void submitForm() {
        String remark = et_remarksMeetingNote.getText().toString().trim();
        // Covers the time before both spinner requests have answered, while the id lists are still
        // null.
        if (actionId == null || templateId == null) {
            Toast.makeText(this, "Please select an action.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Spinner positions map straight onto the id lists because both start with the placeholder
        // at index 0; e.g. position 2 gives the second id from the server.
        String action_name = actionId.get(spnr_action.getSelectedItemPosition());
        String template_name = templateId.get(spnr_template.getSelectedItemPosition());


        // Only an action is required; a template left on "Select" is sent as template id -1.
        if ("-1".equalsIgnoreCase(action_name)) {
            Toast.makeText(this, "Please select an action.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The attending event comes from preferences, not from this screen.
        saveForm(remark, scaned_user_type, scaned_user_id,scanned_country_id,AppPreferences.getAttendingEvent(this), action_name ,template_name);
    }

    private void getRemarkList() {

        // Incremented before sending, so the first request asks for page 1, the next for page 2,
        // and so on.
        pageCount++;

        remarkProgressBar.setVisibility(View.VISIBLE);

        String UrlParameters = "";

        try {

            UrlParameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    +"&scaned_user_id=" + URLEncoder.encode(scaned_user_id, "UTF-8")
                    +"&scaned_user_type="+ URLEncoder.encode(scaned_user_type, "UTF-8")
                    +"&page_number="+ URLEncoder.encode(String.valueOf(pageCount), "UTF-8")
                    +"&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(UrlParameters);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                try {
                    // Hidden before parsing, so the bar goes away even when the reply cannot be
                    // parsed.
                    remarkProgressBar.setVisibility(View.GONE);
                    L.e("Response : " + response);
                    JSONObject js_data = new JSONObject(response);

                    int Code = js_data.getInt("Code");
                    js_data.getString("Message");
                    String currentCity="";
                    // email, mobile, phone and organisation are never filled from a remark and
                    // reach RemarkListData empty; the other fields are reset for every row.
                    String email = "", mobile = "", phone = "", organisation = "",action_title = "",add_date="",template="",remark="";

                    if (Code == 200) {

                        if (js_data.getJSONObject("Payload").has("remarks")) {

                            JSONArray Payload_array = js_data.getJSONObject("Payload").getJSONArray("remarks");

                            if (Payload_array != null && Payload_array.length() > 0) {
                                for (int i = 0; i < Payload_array.length(); i++) {
                                    JSONObject PayloadJsonObj = Payload_array.getJSONObject(i);
                                    action_title = "";
                                    template = "";
                                    add_date = "";
                                    remark = "";
                                    currentCity = "";

                                    if (PayloadJsonObj.has("action_title")) {
                                        action_title = PayloadJsonObj.getString("action_title");

                                        // A literal "null" string, in any case, is mapped to
                                        // empty, the same as an empty value; the template, remark
                                        // and city fields below do the same.
                                        if ("null".equalsIgnoreCase(action_title) || "".equalsIgnoreCase(action_title)) {
                                            action_title = "";
                                        }
                                    }
                                    if (PayloadJsonObj.has("template_title")) {
                                        template = PayloadJsonObj.getString("template_title");

                                        if ("null".equalsIgnoreCase(template) || "".equalsIgnoreCase(template)) {
                                            template = "";
                                        }
                                    }
                                    if (PayloadJsonObj.has("add_date")) {
                                        add_date = PayloadJsonObj.getString("add_date");
                                    }
                                    if (PayloadJsonObj.has("remark")) {
                                        remark = PayloadJsonObj.getString("remark");

                                        if ("null".equalsIgnoreCase(remark) || "".equalsIgnoreCase(remark)) {
                                            remark = "";
                                        }
                                    }
                                    if (PayloadJsonObj.has("current_city")) {
                                        currentCity = PayloadJsonObj.getString("current_city");
                                        if ("null".equalsIgnoreCase(currentCity) || "".equalsIgnoreCase(currentCity)) {
                                            currentCity = "";
                                        }

                                    }

                                    list.add(new RemarkListData(remark, email, mobile, currentCity, phone, action_title, organisation, template,add_date));
                                }
                            }else{
                                // An empty page means no more remarks, so later scroll-end events
                                // stop requesting; a reply without a remarks key leaves the flag
                                // unchanged.
                                setScrollEnable=false;
                            }

                        }
                        // The adapter is rebuilt over the whole list and the first visible row is
                        // restored, so appending a page keeps the user's place instead of jumping
                        // to the top.
                        int firstVisible = listView.getFirstVisiblePosition();
                        remarkListAdapter = new RemarkListAdapter(list, getApplicationContext());
                        listView.setAdapter(remarkListAdapter);
                        listView.setSelection(firstVisible);

                        // With fewer than 5 remarks, the list's height is set from its rows
                        // through AppUtils.
                        if (list!=null && list.size()<5) {
                            AppUtils.setListViewHeightBasedOnChildren(listView);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.RemarkListApi);
    }
}
