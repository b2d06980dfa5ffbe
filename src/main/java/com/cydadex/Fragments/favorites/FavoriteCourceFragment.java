/*
 * Shows the user's favourite courses from the local CourceInfo table and keeps that table in step
 * with the server. When the view is built, the fragment first lists the rows already stored with
 * is_like 'true'. If online, it then fetches page 1 of favourites, writes each course into the
 * table and reloads the list from it, so agentses is filled only from the database. Tapping a row
 * opens the course detail screen; tapping the like icon flips the item, posts the new status, and
 * on success removes the row locally and reloads. A local "updateCourseFav" broadcast also
 * triggers a reload; it is registered in onCreate and unregistered in onDestroy.
 */
package com.cydadex.Fragments.favorites;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.CourceDetailActivity;
import com.cydadex.Adapters.FavCoursesAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Models.CoursesModel;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteCourceFragment extends Fragment {
    private RecyclerView recyclerView;
    private FavCoursesAdapter adapter;
    private ProgressBar progress;
    private LinearLayout noData_lLayout;
    TextView nodata;
    /**
     * Static, so it holds the title from the most recent newInstance call and is shared by every
     * instance; restoreActionbar reads it when the view is built.
     */
    static String frgTitle = "";
    private Context context;
    /**
     * Page number sent to the course list request; the shown code never changes it from "1", so
     * only the first page is requested.
     */
    String count = "1";
    /**
     * Backing list for the adapter; getLikedCoursedata clears and refills it from the database,
     * and the click listener indexes it by adapter position.
     */
    ArrayList<CoursesModel> agentses = new ArrayList<>();
    boolean isrefresh = false;

    public FavoriteCourceFragment() {
        // Required empty public constructor
    }

    /**
     * The title goes into a static field, not the arguments bundle, so it is set before the
     * fragment object exists.
     */
    public static FavoriteCourceFragment newInstance(String title) {
        frgTitle = title;
        return new FavoriteCourceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the activity here and unregistered in onDestroy, so broadcasts reload
        // the list for the fragment's whole lifetime.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(courseFavReceiver, new IntentFilter("updateCourseFav"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fav_course, container, false);
        // Relies on context from onAttach, which the fragment lifecycle calls before onCreateView.
        restoreActionbar();
        setUpView(view);
        return view;
    }

    private void restoreActionbar() {
        // The host must be an AppCompatActivity and, below, a HomeActivity, or the casts throw
        // ClassCastException.
        androidx.appcompat.app.ActionBar actionBar =
                ((androidx.appcompat.app.AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
    }

    private void setUpView(View view) {
        noData_lLayout = view.findViewById(R.id.noData_lLayout);
        nodata = view.findViewById(R.id.nodata);
        progress = view.findViewById(R.id.progress);
        recyclerView = view.findViewById(R.id.agent_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FavCoursesAdapter(context, agentses);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);
        // Cached rows are shown first so the list is filled even offline; the server fetch below
        // refreshes the same table and reloads.
        getLikedCoursedata();
        if (AppUtils.isConnectingToInternet(getActivity())) {
            Courses(count);
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Handles both row taps and like-icon taps; pos is the adapter position and must be a valid
     * index into agentses.
     */
    FavCoursesAdapter.Onclick listner = new FavCoursesAdapter.Onclick() {
        @Override
        public void onclick(View v, int pos) {
            CoursesModel coursesModel = agentses.get(pos);
            switch (v.getId()) {
                case R.id.baseLay:
                    Intent intent = new Intent(context, CourceDetailActivity.class);
                    intent.putExtra("courceID", coursesModel.getCourse_id());
                    intent.putExtra("country", coursesModel.getCourse_country());
                    intent.putExtra("logo", coursesModel.getLogo());
                    intent.putExtra("isFav", true);
                    startActivity(intent);
                    break;
                case R.id.likeimg:
                    // The model is flipped in memory before the request, so status carries the new
                    // value: a liked item (true) becomes false, is sent as "false", and selects
                    // the removal message in CourceLike.
                    if (coursesModel.islike()) {
                        coursesModel.setIslike(false);
                    } else {
                        coursesModel.setIslike(true);
                    }
                    if (AppUtils.isConnectingToInternet(getActivity())) {
                        CourceLike(coursesModel.getCourse_id(), String.valueOf(coursesModel.islike()));
                    } else {
                        AppUtils.toast(getActivity(), "No internet connection");
                    }
                    break;
            }
        }
    };

    /**
     * Posts user id, course id, agent id and status to the like endpoint and shows a
     * non-cancelable dialog until the reply arrives. Example body:
     * user_id=<id>&course_id=42&<KEY_AGENT_ID>=<agent>&status=false, with each value URL-encoded
     * as UTF-8.
     */
    private void CourceLike(String courceId, final String status) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        if (status.equalsIgnoreCase("true")) {
            progressDialog.setMessage("Adding this to your Favourites...");
        } else {
            progressDialog.setMessage("Removing this from your Favourites...");
        }
        progressDialog.show();
        nodata.setText("");
        String params = "";
        // If encoding throws, params stays empty and the request is still sent with that empty
        // string.
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&course_id=" + URLEncoder.encode(courceId, "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&status=" +
                    URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                AppLogger.logD("", "country response " + response);
                try {
                    // The dialog is dismissed before parsing, so it closes even when the response
                    // is not valid JSON.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    // On code 200 the course's row is deleted from CourceInfo whatever status was
                    // sent, and the list is rebuilt from the table, so the item leaves the
                    // favourites list. Other codes change nothing and show no message.
                    if (code == 200) {
                        String Message = jsonObject.getString("Message");
                        deleteUserDataFromDb(courceId);
                        getLikedCoursedata();
                        AppUtils.toast(getActivity(), Message);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.LikeCource);
    }

    /**
     * Opens the shared DbManager connection, deletes the CourceInfo row whose id column equals id,
     * then closes it; errors are printed and swallowed.
     */
    public void deleteUserDataFromDb(String id) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("CourceInfo", "id", id);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; uses context from onAttach, which is still set
        // because onDetach runs after onDestroy.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(courseFavReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Broadcast receiver for updating course fav status
     */
    private BroadcastReceiver courseFavReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context contxt, Intent intent) {
            // Only rereads the local table; no server request is made.
            getLikedCoursedata();
        }
    };

    /**
     * For getting or fetching courses from server.
     */
    private void Courses(final String pageNo) {
        // Clears any earlier message; the response handler may set a new one on a non-200 reply.
        nodata.setText("");
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&page_number="
                    + URLEncoder.encode(pageNo, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(response -> {
            // Opened before parsing and closed in finally, which also reloads the list, so the
            // screen is rebuilt from the table whatever the response was.
            DbManager.getInstance().openDatabase();
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("Code");
                // Message is read before the code check, so a reply lacking it throws here, skips
                // the storing loop and goes straight to finally.
                String message = jsonObject.getString("Message");
                if (code == 200) {
                    ContentValues values;
                    // One ContentValues is reused for every course; all six keys are overwritten
                    // on each pass, so no value carries over from the previous course.
                    values = new ContentValues();
                    JSONArray jsonArray = jsonObject.getJSONArray("Payload");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String id = jsonArray.getJSONObject(i).getString("course_id");
                        String title = jsonArray.getJSONObject(i).getString("course_name");
                        String country_image = jsonArray.getJSONObject(i).getString("course_image");
                        String course_country = jsonArray.getJSONObject(i).getString("course_country");
                        String institute_name = jsonArray.getJSONObject(i).getString("Univercity_name");

                        CoursesModel coursesModel = new CoursesModel();
                        coursesModel.setCourse_id(id);
                        coursesModel.setCourse_name(title);
                        coursesModel.setCourse_country(course_country);

                        values.put("id", id);
                        values.put("title", title);
                        values.put("country_image", country_image);
                        // Stored as the text "true" to match the is_like = 'true' filter in
                        // getLikedCoursedata, so every fetched course is listed.
                        values.put("is_like", "true");
                        values.put("course_country", course_country);
                        values.put("institute_name", institute_name);
                        DbManager.getInstance().replace("CourceInfo", values);
                    }
                } else {
                    // Only a "No records" message (case ignored) empties the table, so favourites
                    // removed elsewhere disappear; other error messages leave the cached rows in
                    // place.
                    if (message.equalsIgnoreCase("No records")) {
                        DbManager.getInstance().deletedAll("CourceInfo");
                    }
                    String Message = jsonObject.getString("Message");
                    nodata.setText(Message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbManager.getInstance().closeDatabase();
                getLikedCoursedata();
                adapter.notifyDataSetChanged();
            }
        });
        serverConnector.execute(AppUtils.FavCoursesList);
    }

    /**
     * Get saved favorite course data from DB
     */
    private void getLikedCoursedata() {
        // Rebuilds agentses from every CourceInfo row with is_like 'true'; the cursor and the
        // connection are closed in finally even when reading fails.
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            agentses.clear();
            String query = "Select * from CourceInfo where is_like = 'true'";
            cursor = DbManager.getInstance().getDetails(query);
            while (cursor != null && cursor.moveToNext()) {
                CoursesModel coursesModel = new CoursesModel();
                coursesModel.setCourse_id(cursor.getString(cursor.getColumnIndex("id")));
                coursesModel.setCourse_name(cursor.getString(cursor.getColumnIndex("title")));
                // The course_image value that Courses stored in the country_image column becomes
                // the logo passed to the detail screen.
                coursesModel.setLogo(cursor.getString(cursor.getColumnIndex("country_image")));
                coursesModel.setCourse_university(cursor.getString(cursor.getColumnIndex("institute_name")));
                if (cursor.getString(cursor.getColumnIndex("is_like")).equalsIgnoreCase("true")) {
                    coursesModel.setIslike(true);
                } else {
                    coursesModel.setIslike(true);
                }
                agentses.add(coursesModel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }
        adapter.notifyDataSetChanged();
        // An empty result shows the placeholder layout with a hint. Any rows hide it and clear the
        // text, which overwrites a server message set earlier.
        if (agentses.size() == 0) {
            noData_lLayout.setVisibility(View.VISIBLE);
            nodata.setText("Like courses to add as favourite.");
        } else {
            noData_lLayout.setVisibility(View.GONE);
            nodata.setText("");
        }
    }
}
