/*
 * Shows the signed-in user's course applications as a list, fetched from the server once the host
 * activity exists and the device is online. The server response refills statusList, which the
 * adapter renders, and tapping a row opens InstituteDetailActivity with that row's ids. The same
 * response can supply the agent's phone and WhatsApp numbers, which two pairs of cards use to open
 * the dialer or a WhatsApp chat, or to show a toast when a number is empty. The action bar title
 * comes from a static field set by newInstance, so every instance shows the last title passed in.
 */
package com.cydadex.Fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.InstituteDetailActivity;
import com.cydadex.Adapters.MyApplicationAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Models.ApplicationStatus;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApplicationFragment extends Fragment {
    private Context context;
    /**
     * Static and not kept in an arguments bundle, so it is shared by all instances and holds
     * whatever value the last newInstance call stored.
     */
    static String frgtitle = "";
    LinearLayout errorMessage;
    private TextView nodata;
    private ProgressBar progress;
    private MyApplicationAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The adapter is given this same list object, so it must be cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<ApplicationStatus> statusList = new ArrayList<>();
    LinearLayout df;
    /**
     * An empty string means no number is available, and the click handlers check for exactly that;
     * only a 200 response with a usable value replaces it.
     */
    String agent_phone_number ="", agent_whatsapp_number="";
    CardView callNow,whatsAppCounsellor1;

    TextView or;
    CardView callCounsellor,whatsAppCounsellor;

    public static MyApplicationFragment newInstance(String title) {
        frgtitle = title;
        MyApplicationFragment fragment = new MyApplicationFragment();
        return fragment;
    }

    public MyApplicationFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the host context, which restoreActionbar and setUpView use later in the lifecycle.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_application, container, false);

        // The host must be an AppCompatActivity and also a HomeActivity, because restoreActionbar
        // casts the context to both.
        restoreActionbar();
        setUpView(view);

        return view;
    }

    public void setUpView(View vieww) {
        callNow = (CardView) vieww.findViewById(R.id.callNow);
        whatsAppCounsellor1 = (CardView) vieww.findViewById(R.id.whatsAppCounsellor1);
        df = (LinearLayout) vieww.findViewById(R.id.df);

        or = (TextView) vieww.findViewById(R.id.or);
        callCounsellor = (CardView) vieww.findViewById(R.id.callCounsellor);
        whatsAppCounsellor = (CardView) vieww.findViewById(R.id.whatsAppCounsellor);

        nodata = (TextView) vieww.findViewById(R.id.nodata);
        errorMessage = vieww.findViewById(R.id.errorMessage);
        progress = (ProgressBar) vieww.findViewById(R.id.progress);
        recyclerView = (RecyclerView)vieww.findViewById(R.id.my_recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The listener field is set when the instance is constructed, so it is already non-null
        // when the adapter receives it here.
        adapter = new MyApplicationAdapter(context,statusList,listener);
        recyclerView.setAdapter(adapter);

        // ACTION_DIAL only fills in the dialer, so no call permission is needed; any exception
        // from starting the activity is caught and printed.
        callNow.setOnClickListener(v -> {
            try {
                if (!"".equals(agent_phone_number)) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + agent_phone_number));
                    startActivity(callIntent);
                } else {
                    Toast.makeText(getActivity(), "Phone number not available", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){e.printStackTrace();}

        });

        // Does the same job as whatsAppCounsellor below; both call openWhatsApp only when a number
        // has been loaded.
        whatsAppCounsellor1.setOnClickListener(v -> {
            if (!"".equals(agent_whatsapp_number)) {
                openWhatsApp();
            }else{
                Toast.makeText(getActivity(), "Whatsapp number not available", Toast.LENGTH_SHORT).show();
            }
        });

        // Does the same job as callNow: it opens the dialer with the agent number or shows a toast
        // when the number is empty.
        callCounsellor.setOnClickListener(v -> {
            try {
            if (!"".equals(agent_phone_number)) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + agent_phone_number));
                startActivity(callIntent);
            } else {
                Toast.makeText(getActivity(), "Phone number not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        });

        whatsAppCounsellor.setOnClickListener(v -> {
            if (!"".equals(agent_whatsapp_number)) {
                openWhatsApp();
            }else{
                Toast.makeText(getActivity(), "Whatsapp number not available", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views that ApplicationStatus touches already exist; when
        // offline it only shows a toast, and the list stays empty with no retry from here.
        if (AppUtils.isConnectingToInternet(getActivity()))
            ApplicationStatus();
        else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Puts the bar into plain title mode with frgtitle and no up arrow, and turns the drawer icon
     * back on through HomeActivity's toggle.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgtitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);

    }

    /**
     * Only taps on item_rLayout are handled, and position indexes statusList. The two branches
     * differ only in isFav and courseType: is_crm_course "y" or "Y" sends isFav true and
     * courseType "crm", while "N" or "" sends isFav false and no courseType extra.
     */
    private MyApplicationAdapter.Onclick listener = new MyApplicationAdapter.Onclick() {
        @Override
        public void onclick(View view, int position) {
            switch (view.getId()) {

                case R.id.item_rLayout:

                    if (statusList != null && statusList.size() > 0) {
                        if ("Y".equalsIgnoreCase(statusList.get(position).is_crm_course)) {
                            Intent intent = new Intent(context, InstituteDetailActivity.class);
                            intent.putExtra("instituteID", statusList.get(position).institute_id);
                            intent.putExtra("courceID", statusList.get(position).course_id);
                            intent.putExtra("infoType", "course");
                            intent.putExtra("instituteName", statusList.get(position).institute_name);
                            intent.putExtra("country", statusList.get(position).country_name);
                            intent.putExtra("logo", statusList.get(position).country_image);
                            intent.putExtra("isFav", true);
                            intent.putExtra("courseType", "crm");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, InstituteDetailActivity.class);
                            intent.putExtra("instituteID", statusList.get(position).institute_id);
                            intent.putExtra("courceID", statusList.get(position).course_id);
                            intent.putExtra("infoType", "course");
                            intent.putExtra("instituteName", statusList.get(position).institute_name);
                            intent.putExtra("country", statusList.get(position).country_name);
                            intent.putExtra("logo", statusList.get(position).country_image);
                            intent.putExtra("isFav", false);
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }

    };


    /**
     * Sends user_id and the agent id to AppUtils.applicationStatus through ServerConnector and
     * handles the reply in the listener. The progress bar and error area are reset first so that
     * an earlier failure is not left on screen.
     */
    private void ApplicationStatus() {
        progress.setVisibility(View.VISIBLE);
        nodata.setText("");
        errorMessage.setVisibility(View.GONE);
        String data = "";
        try {
            // If reading a preference or encoding throws, data stays empty and the request is
            // still sent with an empty body.
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(response -> {
            try {
                L.e("Response : " + response);
                JSONObject object = new JSONObject(response);
                int code = object.getInt("Code");
                // Payload is read before Code is checked, so a reply without it ends in the catch
                // block whatever its code, and no message is shown.
                JSONObject payload = object.getJSONObject("Payload");

                if (code == 200) {


                    // Clearing before the refill means a repeated call replaces the entries
                    // instead of adding to them.
                    statusList.clear();
                    JSONArray payloadArray = payload.getJSONArray("Status");

                    if (payloadArray != null && payloadArray.length() > 0) {
                        for (int i = 0; i < payloadArray.length(); i++) {
                            // Each key that is missing becomes an empty string, so every
                            // ApplicationStatus field is non-null.
                            String id = payloadArray.getJSONObject(i).has("id") ? payloadArray.getJSONObject(i).getString("id"):"";
                            String course_id = payloadArray.getJSONObject(i).has("course_id") ? payloadArray.getJSONObject(i).getString("course_id"):"";
                            String course_name = payloadArray.getJSONObject(i).has("course_name") ? payloadArray.getJSONObject(i).getString("course_name"):"";
                            String course_university = payloadArray.getJSONObject(i).has("course_university") ? payloadArray.getJSONObject(i).getString("course_university"):"";
                            String status = payloadArray.getJSONObject(i).has("status") ? payloadArray.getJSONObject(i).getString("status"):"";
                            String country_name = payloadArray.getJSONObject(i).has("country_name") ? payloadArray.getJSONObject(i).getString("country_name"):"";
                            String country_image = payloadArray.getJSONObject(i).has("country_image") ? payloadArray.getJSONObject(i).getString("country_image"):"";
                            String is_crm_course = payloadArray.getJSONObject(i).has("is_crm_course") ? payloadArray.getJSONObject(i).getString("is_crm_course"):"";
                            String institute_id = payloadArray.getJSONObject(i).has("institute_id") ? payloadArray.getJSONObject(i).getString("institute_id"):"";
                            String institute_name = payloadArray.getJSONObject(i).has("institute_name") ? payloadArray.getJSONObject(i).getString("institute_name"):"";

                            ApplicationStatus applicationStatus = new ApplicationStatus();
                            applicationStatus.id = id;
                            applicationStatus.course_id = course_id;
                            applicationStatus.course_name = course_name;
                            applicationStatus.course_university = course_university;
                            applicationStatus.status = status;
                            applicationStatus.country_name = country_name;
                            applicationStatus.country_image = country_image;
                            applicationStatus.is_crm_course = is_crm_course;
                            applicationStatus.institute_id = institute_id;
                            applicationStatus.institute_name = institute_name;

                            statusList.add(applicationStatus);
                        }
                        // The contact card area is shown only when at least one application came
                        // back.
                        df.setVisibility(View.VISIBLE);
                    }else{
                        df.setVisibility(View.GONE);
                    }

                } else {
                    // For any code other than 200, the server Message is shown and the method
                    // returns before the agent numbers are read. Earlier numbers are kept, and
                    // finally still hides the progress bar.
                    errorMessage.setVisibility(View.VISIBLE);
                    String msg = object.getString("Message");
                    nodata.setText(msg);
                    return;
                }

                if (payload.has("app_agent_mobile")) {
                    String phone_number = payload.getString("app_agent_mobile");
                    // Android's getString turns a JSON null into the text "null", so that text is
                    // rejected along with an empty string.
                    if (!"".equals(phone_number) && !"null".equals(phone_number)) {
                        agent_phone_number = phone_number;
                    }
                }

                if (payload.has("app_agent_whatsup")) {
                    String whatsapp_number = payload.getString("app_agent_whatsup");
                    if (!"".equals(whatsapp_number) && !"null".equals(whatsapp_number)) {
                        agent_whatsapp_number = whatsapp_number.replace("+", "");
                    }
                }

                // A 200 reply with an empty Status array still shows the server Message as the
                // empty-list text.
                if(statusList.size()==0){
                    String msg = object.getString("Message");
                    errorMessage.setVisibility(View.VISIBLE);
                    nodata.setText(msg);
                }
                // Called once after the list has been fully rebuilt, so the adapter redraws from
                // the final contents.
                adapter.notifyDataSetChanged();


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                progress.setVisibility(View.GONE);
            }
        });
        connector.execute(AppUtils.applicationStatus);
    }
    /**
     * When WhatsApp is installed, its Conversation activity is started directly with the number as
     * a jid. Otherwise a toast is shown and the Play Store page for the app is opened through a
     * market URI.
     */
    private void openWhatsApp() {
        if(whatsappInstalledOrNot("com.whatsapp")) {
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(agent_whatsapp_number) +"@s.whatsapp.net");
            startActivity(sendIntent);
        }
        else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(getActivity(), "WhatsApp not Installed",
                    Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * The argument is a package name. getPackageInfo throws NameNotFoundException when that
     * package is not installed, and that exception is the only thing that makes the result false.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

}
