/*
 * Shows the user's favourite institutes from the local InstitutesInfo table and syncs that table
 * with the server. Building the view lists the stored rows whose islike is 'true'. When online, it
 * then fetches page 1 of favourites, writes each institute with the like flag the server reports,
 * and rebuilds the list from the table. A row tap opens the institute detail screen; a like-icon
 * tap flips the item and posts the new status, and a successful reply deletes the row locally and
 * reloads. The "updateInstituteFav" local broadcast, registered in onCreate and unregistered in
 * onDestroy, also triggers a reload.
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

import com.cydadex.Activities.InstituteDetailActivity;
import com.cydadex.Adapters.FavInstitudeAdapter;
import com.cydadex.Models.InstituteModel;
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

public class FavoriteInstitutionFragment extends Fragment {
    private Context context;
    private RecyclerView recyclerView;
    FavInstitudeAdapter adapter;
    ProgressBar progress;
    private LinearLayout noData_lLayout;
    TextView nodata;
    /**
     * Page number for the list request; the shown code never changes it from "1".
     */
    String count = "1";
    /**
     * Backing list for the adapter; it is refilled only by getLikedInstitutes and indexed by
     * adapter position in the click listener.
     */
    ArrayList<InstituteModel> institute = new ArrayList<>();
    boolean isrefresh = false;

    public FavoriteInstitutionFragment() {
        // Required empty public constructor
    }

    public static FavoriteInstitutionFragment newInstance(String param1, String param2) {
        FavoriteInstitutionFragment fragment = new FavoriteInstitutionFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's lifetime; onDestroy unregisters the same receiver
        // instance.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(instituteFavReceiver, new IntentFilter("updateInstituteFav"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_institution, container, false);
        setUpView(view);
        return view;
    }

    private void setUpView(View view) {
        noData_lLayout = view.findViewById(R.id.noData_lLayout);
        nodata = view.findViewById(R.id.nodata);
        progress = view.findViewById(R.id.progress);
        recyclerView = view.findViewById(R.id.agent_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FavInstitudeAdapter(getActivity(), institute);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);
        // Cached rows appear first, so the list shows even without a connection; Institute then
        // refreshes the table.
        getLikedInstitutes();
        if (AppUtils.isConnectingToInternet(getActivity())) {
            Institute(count);
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Requests one page of favourite institutes and caches them. The user key here is userid,
     * while InstituteLike sends user_id; example body: userid=<id>&page_number=1.
     */
    private void Institute(final String pageNo) {
        nodata.setText("");
        String params = "";
        try {
            params = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&page_number="
                    + URLEncoder.encode(pageNo, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    // Opened inside the try and closed in finally, which also rebuilds the list,
                    // so the screen reflects the table after any outcome, including unparseable
                    // JSON.
                    DbManager.getInstance().openDatabase();
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    if (code == 200) {
                        ContentValues cv;
                        cv = new ContentValues();
                        // Unlike the course list, Payload here is an object, and its institute
                        // array holds the rows.
                        JSONObject payload = jsonObject.getJSONObject("Payload");
                        JSONArray jsonArray = payload.getJSONArray("institute");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String institute_id = jsonArray.getJSONObject(i).getString("institute_id");
                            String institute_name = jsonArray.getJSONObject(i).getString("institute_name");
                            String institute_image = jsonArray.getJSONObject(i).getString("institute_image");
                            String address = jsonArray.getJSONObject(i).getString("address");
                            // getBoolean throws if islike is missing or not a boolean, which
                            // aborts the remaining rows; rows written before that point stay in
                            // the table.
                            boolean islike = jsonArray.getJSONObject(i).getBoolean("islike");
                            cv.put("address", address);
                            // cv is reused, but all five keys are set on each pass, so each
                            // replace carries only the current institute's values.
                            cv.put("institute_id", institute_id);
                            cv.put("institute_name", institute_name);
                            cv.put("institute_image", institute_image);
                            // Stored as the text "true" or "false"; a row with islike false is
                            // written but excluded by the islike = 'true' query, so it is not
                            // shown.
                            cv.put("islike", islike + "");
                            DbManager.getInstance().replace("InstitutesInfo", cv);
                        }
                    } else {
                        String Message = jsonObject.getString("Message");
                        // Only a "No records" message (case ignored) empties the table. Any
                        // non-200 message is shown in nodata, though getLikedInstitutes in finally
                        // may replace it.
                        if (Message.equalsIgnoreCase("No records")) {
                            DbManager.getInstance().deletedAll("InstitutesInfo");
                        }
                        nodata.setText(Message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DbManager.getInstance().closeDatabase();
                    getLikedInstitutes();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        serverConnector.execute(AppUtils.FavInstituteList);
    }

    /**
     * pos is the adapter position into institute; taps on views other than the row and the like
     * icon do nothing.
     */
    FavInstitudeAdapter.Onclick listner = new FavInstitudeAdapter.Onclick() {
        @Override
        public void onclick(View v, int pos) {
            InstituteModel institudeAdapter = institute.get(pos);
            if (v.getId() == R.id.baseLay) {
                Intent intent = new Intent(context, InstituteDetailActivity.class);
                intent.putExtra("instituteID", institute.get(pos).getInstitute_id());
                intent.putExtra("instituteName", institute.get(pos).getInstitute_name());
                // Country and logo are sent as empty strings for institutes.
                intent.putExtra("country", "");
                intent.putExtra("logo", "");
                intent.putExtra("isFav", true);
                startActivity(intent);

            } else if (v.getId() == R.id.likeimg) {
                // Flipped before sending, so the request carries the new state: true becomes false
                // and is sent as status=false, with the removal message.
                if (institudeAdapter.islike()) {
                    institudeAdapter.setIslike(false);
                } else {
                    institudeAdapter.setIslike(true);
                }
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    InstituteLike(institudeAdapter.getInstitute_id(), String.valueOf(institudeAdapter.islike()));
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        }
    };

    /**
     * Get saved favorite institutes from DB
     */
    private void getLikedInstitutes() {
        // Rebuilds institute from every InstitutesInfo row with islike 'true'; the cursor and the
        // connection are closed in finally even if a column read fails.
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            institute.clear();
            String query = "Select * from InstitutesInfo where islike = 'true'";
            cursor = DbManager.getInstance().getDetails(query);
            while (cursor != null && cursor.moveToNext()) {
                InstituteModel model = new InstituteModel();
                model.setInstitute_id(cursor.getString(cursor.getColumnIndex("institute_id")));
                model.setInstitute_name(cursor.getString(cursor.getColumnIndex("institute_name")));
                model.setInstitute_image(cursor.getString(cursor.getColumnIndex("institute_image")));
                model.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                if (cursor.getString(cursor.getColumnIndex("islike")).equalsIgnoreCase("true")) {
                    model.setIslike(true);
                } else {
                    model.setIslike(true);
                }
                institute.add(model);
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
        // An empty result shows the placeholder with a hint and overwrites any server message;
        // otherwise the placeholder is hidden.
        if (institute.size() == 0) {
            noData_lLayout.setVisibility(View.VISIBLE);
            nodata.setText("Like institutes to add as favourite.");
        } else {
            noData_lLayout.setVisibility(View.GONE);
            nodata.setText("");
        }
    }

    /**
     * agent_id receives the institute id from the click listener. The reply dismisses the
     * non-cancelable dialog; on code 200 it deletes the local row and reloads, and other codes
     * toast the server message.
     */
    private void InstituteLike(final String agent_id, final String status) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        if (status.equalsIgnoreCase("true")) {
            progressDialog.setMessage("Adding this to your Favourites...");
        } else {
            progressDialog.setMessage("Removing this from your Favourites...");
        }
        progressDialog.show();
        String params = "";
        try {
            // Example body: user_id=<id>&institute_id=7&status=true. An encoding failure leaves
            // params empty, but the request still runs.
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&institute_id="
                    + URLEncoder.encode(agent_id, "UTF-8") + "&status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                AppLogger.logD("", "country response " + response);
                try {
                    // Dismissed before parsing, so the dialog closes even when the response is not
                    // JSON.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    int code = jsonObject1.getInt("Code");
                    if (code == 200) {
                        String Message = jsonObject1.getString("Message");
                        // The local row is deleted whatever status was sent, so the item leaves
                        // the list after any successful toggle.
                        deleteUserDataFromDb(agent_id);
                        getLikedInstitutes();
                        AppUtils.toast(getActivity(), Message);
                        adapter.notifyDataSetChanged();
                    } else {
                        String Message = jsonObject1.getString("Message");
                        AppUtils.toast(getActivity(), Message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.LikeInstitute);
    }

    /**
     * Deletes by the institute_id column, the same key Institute writes; failures are swallowed
     * without logging.
     */
    public void deleteUserDataFromDb(String id) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("InstitutesInfo", "institute_id", id);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
        }
    }

    /**
     * Broadcast receiver for updating institute fav status
     */
    private BroadcastReceiver instituteFavReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context contxt, Intent intent) {
            // Rereads the local table only; no server request is made.
            getLikedInstitutes();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        // Uses context from onAttach, which is still set here because onDetach follows onDestroy.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(instituteFavReceiver);
        super.onDestroy();
    }
}
