/*
 * Shows the list of friends the user has referred, as fetched from the server, and lets the user
 * refer a new friend through a dialog. setUpView sets up the action bar, the progress dialog, the
 * RecyclerView and its adapter, then loads the list if a connection is found. The send button
 * opens a dialog whose add button validates the fields, copies them into nameVal, emailVal and
 * phoneVal, and posts them in Refer. A successful refer closes the dialog and reloads the list,
 * and each reload hides the send button once the referred count reaches the server's maximum.
 */
package com.cydadex.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.asia.RefferListAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Models.ReferFriendModel;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferFragment extends Fragment {
    /**
     * Static, so all instances share it: newInstance writes it and restoreActionbar shows it as
     * the title, so the title from the latest newInstance call wins.
     */
    static String frgTitle = "";
    private Activity context;

    /**
     * addInlist appends entries here wrapped in double quotes; printArray can render such a list
     * as a string.
     */
    private ArrayList<String> emailsList = new ArrayList<>();
    private ArrayList<String> namesList = new ArrayList<>();
    private ArrayList<String> mobilesList = new ArrayList<>();
    /**
     * Bound in showAddDialog to the fields of the dialog just opened, so validate and getValues
     * need a dialog to have been shown first.
     */
    private EditText nameET, emailET, phoneET;
    private Button submit;
    private ProgressBar progress;
    public ProgressDialog progressDialog;
    /**
     * Taken from the list response and compared with the number of referred entries to decide
     * whether the send button stays visible.
     */
    int max_referred_count = 0;
    /**
     * Snapshot of the dialog fields made by getValues and read by Refer when it builds the
     * request.
     */
    String nameVal, emailVal, phoneVal;

    /**
     * Stores the title in the static field rather than in the fragment's arguments.
     */
    public static ReferFragment newInstance(String title) {
        ReferFragment fragment = new ReferFragment();
        frgTitle = title;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for toasts and cast to HomeActivity in restoreActionbar, so the host must be a
        // HomeActivity.
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_refer, container, false);

        setUpView(view);
        return view;
    }

    RecyclerView recyclerView;
    RefferListAdapter uploadDocumentAdapter;
    LinearLayoutManager linearLayoutManager;
    private TextView referContent;

    /*
     Declare and add view details to the screen
     Set the initial view
     Set onClick listener to the button
  */
    public void setUpView(View itemView) {
        restoreActionbar();
        // Shown by Refer and dismissed in the finally block of Refer's response listener.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Referring, Please wait.. ");
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        referContent = itemView.findViewById(R.id.referContent);
        progress = itemView.findViewById(R.id.progress);
        submit = (Button) itemView.findViewById(R.id.sendBtn);
        // Each click builds a fresh dialog.
        submit.setOnClickListener(v -> showAddDialog());


        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Replaces the list created at the field; the adapter receives this same instance, which
        // getReferFriendList later clears and refills.
        referFriendModels = new ArrayList<>();
        uploadDocumentAdapter = new RefferListAdapter(getActivity(), referFriendModels);
        recyclerView.setAdapter(uploadDocumentAdapter);

        // Without a connection only a toast appears and the list stays empty until the view is set
        // up again.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            getReferFriendList();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Runs only after validate has passed. getValues returns true in every case, so Refer runs
     * whenever a connection is found; the agent id Refer sends comes from preferences.
     */
    private void getValueAndSubmit() {
            getValues();
            if (AppUtils.isConnectingToInternet(getActivity())) {
                if (getValues() == true) {
                    Refer("");
                }
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }


    }


    /**
     * Needs the host to be an AppCompatActivity with a support action bar and, for the drawer
     * toggle, a HomeActivity; a missing action bar gives a NullPointerException.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(false);

        setHasOptionsMenu(true);
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and focuses the
     * field. For example, name "Ann" with an empty email gives "Please Enter Email". Phone "12345"
     * trims to length 5 and fails; "123456" passes. Lengths use trimmed text, but getValues stores
     * the text untrimmed.
     */
    public boolean validate() {
        if (nameET.getText().toString().trim().length() == 0) {
            AppUtils.toast(context, "Please Enter Name");
            AppUtils.requestFocus(nameET);
            return false;
        }

        if (emailET.getText().toString().trim().length() == 0) {
            AppUtils.toast(context, "Please Enter Email");
            AppUtils.requestFocus(emailET);
            return false;
        }
        if (!AppUtils.isEmailValid(emailET)) {
            AppUtils.toast(context, "Please Enter Valid Email");
            AppUtils.requestFocus(emailET);
            return false;
        }
        if (phoneET.getText().toString().trim().length() == 0) {
            AppUtils.toast(context, "Please Enter Phone Number");
            AppUtils.requestFocus(phoneET);
            return false;
        }
        if (phoneET.getText().toString().trim().length() < 6) {
            AppUtils.toast(getActivity(), "Phone Number length must be at least 6.");
            AppUtils.requestFocus(phoneET);
            return false;
        }

        return true;
    }

    /**
     * Copies the raw text, including any surrounding spaces, into the fields Refer sends.
     */
    public boolean getValues() {
        nameVal = nameET.getText().toString();
        emailVal = emailET.getText().toString();
        phoneVal = phoneET.getText().toString();

        return true;
    }

    /**
     * Wraps each value in double quotes before appending, so name Ann becomes "Ann" in namesList.
     */
    public void addInlist(String name, String email, String number) {
        namesList.add("\"" + name + "\"");
        emailsList.add("\"" + email + "\"");
        mobilesList.add("\"" + number + "\"");

    }

    /**
     * Wraps each element in single quotes with no separator between them, so elements "a" and "b"
     * give ['a''b']. The result is also logged at error level.
     */
    public String printArray(ArrayList<String> array) {
        String answer = "[";
        for (int i = 0; i < array.size(); i++) {
            answer += "'" + array.get(i) + "'";
        }
        answer += "]";
        Log.e("RETURN--", answer);
        return answer;
    }

    /**
     * Each call replaces referdialog and rebinds the three EditTexts, so validate, getValues and
     * the success dismissal in Refer all act on the latest dialog.
     */
    public void showAddDialog() {
        referdialog = new Dialog(getActivity());
        referdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        referdialog.setContentView(R.layout.add_refer_friend_dailog);

        nameET = referdialog.findViewById(R.id.name1Edt);
        emailET = referdialog.findViewById(R.id.mail1Edt);
        phoneET = referdialog.findViewById(R.id.phone1Edt);

        Button add_btn = referdialog.findViewById(R.id.add);
        add_btn.setOnClickListener(v -> {
            if (validate()) {
                getValueAndSubmit();
            }
        });
        referdialog.show();
    }

    Dialog referdialog = null;

    /**
     * Builds a form-encoded body with each value URL-encoded as UTF-8, posts it to AppUtils.Refer,
     * and handles the JSON reply in the listener.
     */
    private void Refer(String agentid) {
        progressDialog.show();
        String params = "";
        try {
            // If encoding throws, params stays empty and the request is still sent.
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&email=" + URLEncoder.encode(emailVal, "UTF-8")
                    + "&name=" + URLEncoder.encode(nameVal, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&mobile_number=" + URLEncoder.encode(phoneVal, "UTF-8");


        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(output -> {
                try {
                    L.e("Refer Response : " + output);
                    // Hides the list's progress bar, in case a list load is still showing it.
                    progress.setVisibility(View.GONE);
                    JSONObject job = new JSONObject(output);
                    int code = job.getInt("Code");
                    boolean status = job.getBoolean("Status");
                    // Code 200 closes the dialog and reloads the list so the new entry appears.
                    // Any other code shows the server's Message.
                    if (code == 200) {
                        String message = job.getString("Message");
                        if (referdialog != null)
                            referdialog.dismiss();
                        getReferFriendList();
                    } else {
                        String message = job.getString("Message");
                        AppUtils.toast(context, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on an error code and on a parse failure, so the progress
                    // dialog does not stay on screen.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
        });
        serverConnector.execute(new String[]{AppUtils.Refer});
    }

    ArrayList<ReferFriendModel> referFriendModels = new ArrayList<>();

    /**
     * Posts the user id and agent id to AppUtils.GetReferFriendsList and rebuilds
     * referFriendModels from the reply.
     */
    private void getReferFriendList() {
        progress.setVisibility(View.VISIBLE);
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(output -> {
                try {
                    // Hidden before parsing, so a malformed reply still clears the spinner.
                    progress.setVisibility(View.GONE);
                    L.e("GetReferFriendsList response " + output);
                    JSONObject job = new JSONObject(output);
                    int code = job.getInt("Code");
                    if (code == 200) {
                        // Cleared on every 200 reply, so a reply without Payload leaves the
                        // adapter with an empty list.
                        referFriendModels.clear();
                        if (job.has("Payload")) {
                            JSONObject payload = job.getJSONObject("Payload");

                            if (payload.has("referred_content"))
                                referContent.setText(payload.getString("referred_content"));

                            if (payload.has("referred_list")) {
                                JSONArray referred_list = payload.getJSONArray("referred_list");
                                int length = referred_list.length();
                                for (int i = 0; i < length; i++) {
                                    // Each element must be a JSON object with all six string keys.
                                    // A missing key or a wrong type jumps to the outer catch,
                                    // leaving the list partly filled and the adapter not updated.
                                    JSONObject job1 = (JSONObject) referred_list.get(i);
                                    ReferFriendModel referFriendModel = new ReferFriendModel();
                                    referFriendModel.setId(job1.getString("id"));
                                    referFriendModel.setStudent_id(job1.getString("student_id"));
                                    referFriendModel.setName(job1.getString("name"));
                                    referFriendModel.setEmail(job1.getString("email"));
                                    referFriendModel.setMobile_number(job1.getString("mobile_number"));
                                    referFriendModel.setEmail_verify(job1.getString("email_verify"));
                                    referFriendModels.add(referFriendModel);

                                }

                                // Checked only when referred_list is present. With a maximum of 3,
                                // three entries hide the send button and two show it. If the key
                                // is absent, the button keeps its current visibility.
                                if (payload.has("max_referred_count")) {
                                    max_referred_count = payload.getInt("max_referred_count");
                                    if (referred_list.length() >= max_referred_count) {
                                        submit.setVisibility(View.GONE);
                                    } else {
                                        submit.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        try {
                            // Passes the same list object the adapter was built with.
                            if (uploadDocumentAdapter != null)
                                uploadDocumentAdapter.updateList(referFriendModels);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String message = job.getString("Message");
                        AppUtils.toast(getActivity(), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        });
        serverConnector.execute(new String[]{AppUtils.GetReferFriendsList});
    }


}
