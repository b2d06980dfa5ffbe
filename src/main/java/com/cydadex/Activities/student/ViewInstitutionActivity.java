package com.cydadex.Activities.student;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.ParticipatingAdapter;
import com.cydadex.Models.EventPart;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Institutions participating in an event (extras event_id, city_id, event_name), from EventDetail.
 */
public class ViewInstitutionActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ProgressBar progress;
    private TextView nodata;
    private RecyclerView recyclerView;
    private ParticipatingAdapter adapter;
    private ArrayList<EventPart> datalist = new ArrayList<>();
    private String eventId = "", cityId = "", eventName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_institution);
        eventId = getIntent().getStringExtra("event_id");
        cityId = getIntent().getStringExtra("city_id");
        eventName = getIntent().getStringExtra("event_name");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Participating Institutions");
        getSupportActionBar().setSubtitle(eventName);
        toolbar.setNavigationOnClickListener(v -> finish());

        progress = (ProgressBar) findViewById(R.id.progress);
        nodata = (TextView) findViewById(R.id.nodata);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ParticipatingAdapter(this, datalist);
        recyclerView.setAdapter(adapter);

        if (AppUtils.isConnectingToInternet(this)) {
            getInstitutions();
        } else {
            AppUtils.toast(this, "No internet connection");
        }
    }

    private void getInstitutions() {
        progress.setVisibility(View.VISIBLE);
        nodata.setText("");
        String data = "";
        try {
            data = "userid=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(eventId, "UTF-8")
                    + "&city_id=" + URLEncoder.encode(cityId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                AppLogger.logE("ViewInstitution", "Event Detail : " + response);
                progress.setVisibility(View.GONE);
                JSONObject resp = new JSONObject(response);
                int code = resp.getInt("Code");
                JSONObject payload = resp.getJSONObject("Payload");
                if (code == 200) {
                    JSONArray array = payload.getJSONArray("event_participate");
                    datalist.clear();
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject obj = array.getJSONObject(index);
                        EventPart eventPart = new EventPart();
                        eventPart.name = obj.getString("name");
                        eventPart.type = obj.getString("country_name");
                        datalist.add(eventPart);
                    }
                    adapter.notifyDataSetChanged();
                    if (datalist.size() == 0) {
                        nodata.setText("No institutions have registered for this event yet.");
                    }
                } else {
                    nodata.setText(payload.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.EventDetail);
    }
}
