/*
 * Shows countries to study in a vertical RecyclerView, fetching them from the server page by page,
 * with the toolbar titled from the "title" intent extra. onCreate wires the toolbar and adapter,
 * attaches a scroll listener, then requests page 1 through getAcceptedList. getList posts the user
 * ID, agent ID and page number to the country-of-study endpoint. Its response listener appends
 * each returned country to countryOfStudyDataArrayList, the same list the adapter was built with.
 * The scroll listener and the loading/previousTotal fields make sure a new page is requested only
 * after the previous one has grown the list.
 */
package com.cydadex.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.asia.CountryToStudyAdapter;
import com.cydadex.Models.CountryOfStudyData;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryToStudyActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    CountryToStudyAdapter countryToStudyAdapter;
    LinearLayoutManager linearLayoutManager;
    ArrayList<CountryOfStudyData> countryOfStudyDataArrayList;
    TextView errorMessage;
    /**
     * These values are refreshed on each scroll event and used only for the load-more check.
     */
    int totalItemCount, firstVisibleItem, visibleItemCount;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    /**
     * How many rows from the end the user may reach before the next page is requested.
     */
    private int visibleThreshold = 5;
    /**
     * The page number sent to the server; it starts at 1 and is bumped before each later request.
     */
    int pageNumber = 1;
    boolean actionSearch = false;
    boolean isfirstLoad = true;
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_country_to_study);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar navigation icon closes the screen directly.
        toolbar.setNavigationOnClickListener(view -> finish());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        Intent intent = getIntent();
        if (intent != null)
            title = intent.getStringExtra("title");
        getSupportActionBar().setTitle(title);

        errorMessage = (TextView) findViewById(R.id.errorMessage);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);

        // Created before the adapter and shared with it; getList appends into this same list.
        countryOfStudyDataArrayList = new ArrayList<>();

        countryToStudyAdapter = new CountryToStudyAdapter(this, countryOfStudyDataArrayList);

        recyclerView.setAdapter(countryToStudyAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();


                // While a request is pending, the first scroll that sees more rows than
                // previousTotal marks that page as arrived. An empty page never grows the count,
                // so loading stays true and no further pages are requested.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;

                    }
                }
                // Loads more when the rows below the visible window come within visibleThreshold
                // of the first visible row. With 20 items, 8 visible and the first visible at 7,
                // 20 - 8 = 12 <= 7 + 5 = 12, so the next page is requested.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {

                    Log.i("Previous total : ", "" + previousTotal);

                    // When actionSearch is set, only the page counter and the loading flag change;
                    // no request is made from here.
                    if (actionSearch) {
                        pageNumber++;
                        loading = true;
                    } else {
                        pageNumber++;
                        getAcceptedList();
                        loading = true;
                    }
                }
            }
        });

        // Loads page 1. loading already starts true, so the scroll check stays idle until this
        // page adds rows.
        getAcceptedList();

    }

    public void getAcceptedList() {

        // Without connectivity only a toast is shown and nothing is requested.
        if (AppUtils.isConnectingToInternet(this))

            getList(String.valueOf(pageNumber));
        else
            Toast.makeText(this, "No network connection.", Toast.LENGTH_SHORT).show();

    }

    /**
     * Fetches one page of countries to study from the server
     *
     * @param start page number to request
     */

    private void getList(String start) {

        // Hides any earlier error before the new request.
        errorMessage.setVisibility(View.GONE);

        String data;

        try {
            // Builds a URL-encoded form body of user_id, the agent ID key and page_number, with
            // each value encoded as UTF-8.
            data = "user_id" + "=" + URLEncoder.encode(AppPreferences.getID(CountryToStudyActivity.this), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(CountryToStudyActivity.this), "UTF-8")
                    + "&" + "page_number" + "=" + URLEncoder.encode(start, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            // If building the body throws, the request is still sent, with an empty body.
            data = "";
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(response -> {
            try {

                L.e(response);

                JSONObject mainObj = new JSONObject(response);

                // Success means a Code string of "200", compared case-insensitively. Any other
                // code shows Message, but only on the first page.
                if ("200".equalsIgnoreCase(mainObj.getString("Code"))) {

                    if (mainObj.has("Payload")) {
                        JSONObject Payload = mainObj.getJSONObject("Payload");

                        if (Payload.has("countries")) {
                            JSONArray user_details = Payload.getJSONArray("countries");

                            if (user_details.length() > 0) {
                                CountryOfStudyData countryOfStudyData;

                                for (int i = 0; i < user_details.length(); i++) {
                                    // Fields missing from an entry default to empty strings, so
                                    // the row is still created.
                                    String id = "", name = "", url = "", image = "";

                                    JSONObject userDetailsObj = user_details.getJSONObject(i);
                                    if (userDetailsObj.has("id"))
                                        id = userDetailsObj.getString("id");

                                    if (userDetailsObj.has("name"))
                                        name = userDetailsObj.getString("name");

                                    if (userDetailsObj.has("link_url"))
                                        url = userDetailsObj.getString("link_url");

                                    if (userDetailsObj.has("country_image"))
                                        image = userDetailsObj.getString("country_image");

                                    countryOfStudyData = new CountryOfStudyData(id, name, url, image);


                                    // Rows are appended and never replaced, so each later page
                                    // extends the earlier ones.
                                    countryOfStudyDataArrayList.add(countryOfStudyData);

                                }

                                try {
                                    // The whole accumulated list, not just the new page, is passed
                                    // to the adapter after each page.
                                    if (countryToStudyAdapter != null)
                                        countryToStudyAdapter.updateList(countryOfStudyDataArrayList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // An empty countries array shows the server's Message only on page
                                // 1; on later pages the list is left as it is.
                                if (pageNumber <= 1) {
                                    errorMessage.setVisibility(View.VISIBLE);
                                    errorMessage.setText(mainObj.getString("Message"));
                                }
                            }

                        } else {
                            // A missing countries array, like a missing Payload below, shows
                            // Message on any page.
                            errorMessage.setVisibility(View.VISIBLE);
                            errorMessage.setText(mainObj.getString("Message"));
                        }
                    } else {
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText(mainObj.getString("Message"));
                    }


                } else {
                    if (pageNumber <= 1) {
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText(mainObj.getString("Message"));
                    }
                }

            } catch (Exception e) {
                // Any parse failure, including a missing Code or Message, is printed and otherwise
                // ignored. Rows appended before the failure stay in the list.
                e.printStackTrace();
            }
        });
        // Sends the body to the AppUtils.COUNTRY_OF_STUDY address; the listener set above handles
        // the reply.
        connector.execute(new String[]{AppUtils.COUNTRY_OF_STUDY});

    }


}
