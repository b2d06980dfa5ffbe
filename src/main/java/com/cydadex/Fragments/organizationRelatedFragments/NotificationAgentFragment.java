/*
 * Shows the signed-in user's notifications as a paged list and, when one is tapped, opens a screen
 * chosen by its sender type. setUpView builds the RecyclerView around notificationModelArrayList,
 * which the adapter, the click listener and the response handler all share, and then loads page 1
 * when the device is online. The endless scroll listener asks getNotificationList for later pages.
 * Each successful response appends parsed models to that same list and notifies the adapter, so
 * pages pile up in order. The host must be an AppCompatActivity with a support action bar, because
 * restoreActionbar casts the activity and calls methods on its action bar.
 */
package com.cydadex.Fragments.organizationRelatedFragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.cydadex.Activities.instituteConsultant.RecordExpressionActivity;
import com.cydadex.Adapters.AgentNotificationAdapter;
import com.cydadex.Listners.EndlessRecyclerViewScrollListener;
import com.cydadex.Models.NotificationAgentModel;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.SpacesItemDecoration;
import com.cydadex.application.MySingleton;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationAgentFragment extends Fragment {
    public static final String TAG = NotificationAgentFragment.class.getSimpleName();
    /**
     * Set in onAttach, which runs before onCreateView, so setUpView can pass it to the layout
     * manager and the adapter.
     */
    private Context context;

    /**
     * Backing list for the adapter. Only resetRecyclerState clears it, and otherwise it only grows
     * as pages arrive. Tap positions index straight into it.
     */
    private ArrayList<NotificationAgentModel> notificationModelArrayList = new ArrayList<>();
    private ProgressBar progress_bar;
    private TextView tv_noData;
    private RecyclerView rv_notifications;
    private LinearLayoutManager mLayoutManager;
    /**
     * Current endless-scroll listener, kept so setListener can detach it before attaching a
     * replacement and leave one loader on the RecyclerView.
     */
    private EndlessRecyclerViewScrollListener listener;

    private AgentNotificationAdapter adapter;

//---------------Factory----------------
    public static NotificationAgentFragment newInstance() {
        NotificationAgentFragment fragment = new NotificationAgentFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification_agent, container, false);
        setUpView(v);
        return v;
    }

    //---------------Setup View----------------
    public void setUpView(View view) {
        restoreActionbar();
        progress_bar = view.findViewById(R.id.progress_bar);
        tv_noData = view.findViewById(R.id.tv_noData);
        tv_noData.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(context);
        rv_notifications = (RecyclerView) view.findViewById(R.id.rv_notifications);
        rv_notifications.setLayoutManager(mLayoutManager);
        rv_notifications.addItemDecoration(new SpacesItemDecoration(6));
        adapter = new AgentNotificationAdapter(context, notificationModelArrayList);
        rv_notifications.setAdapter(adapter);
        adapter = new AgentNotificationAdapter(context, notificationModelArrayList);
        rv_notifications.setAdapter(adapter);
        adapter.setListner(listner);
        // Offline, nothing is cleared or requested and no scroll listener is attached, so the list
        // stays empty until the view is built again.
        if (AppUtils.isConnectingToInternet(getContext())) {
            resetRecyclerState();
            setListener(mLayoutManager);
            // Page numbers start at 1, and the scroll listener supplies the later ones.
            getNotificationList(1);
        } else {
            AppUtils.showToastShort(getContext(), "No internet connection");
        }
    }

    //---------------Listner----------------
    private AgentNotificationAdapter.Onclick listner= new AgentNotificationAdapter.Onclick() {
        @Override
        public void onclick(View v, int position)
        {
            NotificationAgentModel model= notificationModelArrayList.get(position);
            if(model.getSender_type().equals("RQ")){
                Intent intent= new Intent(getContext(), ParticipantDetailsActivity.class);
                intent.putExtra("eventId",model.getEvent_id());
                intent.putExtra("participantId",model.getParticipant_id());
               startActivity(intent);

            }
            else if(model.getSender_type().equals("EX")){
                // Stays 0 when the id is not a whole number. For example, "42" gives 42, while ""
                // or "abc" leaves 0 and the activity still starts.
                int participantIdint=0;
                try {
                     participantIdint =Integer.parseInt(model.getParticipant_id());
                }catch (Exception e){
                    e.printStackTrace();
                }

                Intent i = new Intent(getContext(), RecordExpressionActivity.class);
                // Extras go under these exact keys, and the participant id travels as an int here
                // but as a String in the "RQ" branch.
                i.putExtra("mandatory event id", model.getEvent_id());
                i.putExtra("participant id", participantIdint);
                startActivityForResult(i, 1015);
            }
            else if(model.getSender_type().equals("U")){
               // A notification without a redirect URL is ignored rather than opening an empty
               // VIEW intent.
               if(TextUtils.isEmpty(model.getRedirection_url()))
                   return;
                Intent i;
                i = new Intent("android.intent.action.VIEW", Uri.parse(model.getRedirection_url()));
                // The launch goes through MySingleton's context instead of the fragment, and
                // starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Checking resolveActivity first skips the launch when no installed app handles
                // the URI, instead of throwing ActivityNotFoundException.
                if (i.resolveActivity(MySingleton.getContext().getPackageManager()) != null) {
                    MySingleton.getContext().startActivity(i);
                }

            }
        }
    };

    //  --------------------------reset scroll view list--------------------------
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (listener != null)
            rv_notifications.removeOnScrollListener(listener);
        listener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Later pages load only while online, and an offline scroll just shows a toast and
                // requests nothing.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    getNotificationList(page);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
        rv_notifications.addOnScrollListener(listener);
        return listener;
    }

    //  --------------------------reset--------------------------
    private void resetRecyclerState() {
        if (notificationModelArrayList != null) {
            notificationModelArrayList.clear();
        }
        if (adapter != null) adapter.notifyDataSetChanged();
        listener = setListener(mLayoutManager);
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Notifications");
    }

    /**
     * Fetches one page for the user id, user type and mandatory event id read from AppPreferences,
     * each form-encoded as UTF-8. For example, page 2 ends the body with "&page_number=2".
     */
    private void getNotificationList(int pageNumber) {
        String stringRequest;
        // If any encode call throws, the assignment below never completes and an empty body is
        // sent.
        stringRequest = "";

        progress_bar.setVisibility(View.VISIBLE);
        try {
            stringRequest = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(AppPreferences.getMandatoryEventId(getContext()), "UTF-8")
                    + "&page_number=" + URLEncoder.encode(pageNumber + "", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(stringRequest);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String result) {
                try {
                    L.e("Response : " + result);
                    // The spinner is hidden before parsing, so a malformed reply that throws below
                    // still clears it.
                    progress_bar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("Code");
                    // Only Code 200 adds rows. Each message becomes one model appended after the
                    // existing rows, so page 2 follows page 1.
                    if (code == 200) {
                        JSONObject jsonObjectPayload = jsonObject.getJSONObject("Payload");
                        JSONArray jsonArrayList = jsonObjectPayload.getJSONArray("messages");
                        for (int i = 0; i < jsonArrayList.length(); i++) {
                            JSONObject obj = jsonArrayList.getJSONObject(i);
                            NotificationAgentModel model = new NotificationAgentModel();
                            model.setId(obj.getString("id"));
                            model.setMessage(checkNullString(obj.getString("message")));
                            model.setEvent_id(checkNullString(obj.getString("event_id")));
                            model.setIsUnread(checkNullString(obj.getString("isUnread")));
                            model.setImage_url(checkNullString(obj.getString("image_url")));
                            model.setSender_type(checkNullString(obj.getString("sender_type")));
                            model.setParticipant_id(checkNullString(obj.getString("participantId")));
                            model.setUser_id(checkNullString(obj.getString("user_id")));
                            model.setUser_type(checkNullString(obj.getString("user_type")));
                            model.setRedirection_url(checkNullString(obj.getString("url_to_redirect")));

                            notificationModelArrayList.add(model);
                        }

                        if (adapter != null) adapter.notifyDataSetChanged();
                        tv_noData.setText("");
                        tv_noData.setVisibility(View.GONE);

                    } else {
                        String message = jsonObject.getString("Message");
                        // On page 1, a non-200 reply puts the server's Message in the empty-state
                        // text. On later pages the loaded rows stay and the text is hidden.
                        if (pageNumber == 1) {
                            tv_noData.setText(message);
                            tv_noData.setVisibility(View.VISIBLE);
                        } else {
                            tv_noData.setText("");
                            tv_noData.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        connector.execute(AppUtils.GetOrgAgentNotification);
    }

    /**
     * Returns an empty string for null and any other value unchanged, so getters compared in the
     * click listener never yield null from parsing.
     */
    private String checkNullString(String stringValue) {
        if (stringValue == null) return "";
        return stringValue;
    }
}
