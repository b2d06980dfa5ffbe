/*
 * Shows one agent's profile. On creation it reads the agent id from the launching intent, asks the
 * server for that agent's details, fills the header views and only then builds the About and
 * Review tabs. The AgentDetails object info ties the screen together: the detail response fills
 * it, the About tab receives it in a bundle, and the like button toggles its islike flag. Tapping
 * the call area asks for confirmation before opening the dialer. Tapping the like area sends the
 * new favourite state to the server, then broadcasts the change locally and may remove the agent's
 * cached row from the local database.
 */
package com.cydadex.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Adapters.ViewPagerAdapter;
import com.cydadex.Fragments.agentDetail.AboutFragment;
import com.cydadex.Fragments.agentDetail.AgentReviewFragment;
import com.cydadex.Models.AgentDetails;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Registers itself as the click listener for the call and like layouts in setUpView, so both taps
 * arrive in onClick below.
 */
public class AgentDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public ViewPager viewPager;
    private TabLayout tabLayout;
    LinearLayout complete_lay;
    private ImageView like_img;
    ViewPagerAdapter adapter;
    TextView nameTxt, addOneTxt;
    private RatingBar userRating;
    LinearLayout calllay;
    /**
     * These start empty, so a call tap before the detail response arrives finds no number:
     * Callalert gets an empty string, and its Call button only shows the "No. is not correct"
     * toast.
     */
    String consultancy_name = "", agentMobileNo = "", agentPhoneNumber = "";
    LinearLayout like_lay;
    private ImageView logo;
    /**
     * Filled field by field from the detail response. Its islike flag is flipped before each like
     * request and flipped back if the server answers with a non-200 code.
     */
    private AgentDetails info = new AgentDetails();
    /**
     * Read from the isFav intent extra. When true, a successful like change also sends the
     * updateAgentFav broadcast.
     */
    private boolean isFromFav = false;
    private String agent_rating = "";

    private String agent_id;
    private FragmentManager fragmentManager;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_detail);

        // AgentDetail shows this shared dialog before its request and dismisses it when the
        // response arrives; AgentLike builds its own local dialog instead.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("You can leave a review or call and message agents directly from this app");
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow and the navigation listener below both call onBackPressed, so the toolbar
        // arrow acts like the system back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Agent Details");

        setUpView();
    }

    public void setUpView() {

        // If agentID is missing, URLEncoder.encode in AgentDetail throws, the catch there leaves
        // urlparam empty, and the request is sent with no parameters.
        agent_id = getIntent().getStringExtra("agentID");
        isFromFav = getIntent().getBooleanExtra("isFav", false);
        agent_rating = getIntent().getStringExtra("rating");
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The pager has no adapter, and so no tabs, until setupViewPager runs after a successful
        // detail response.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(getResources().getColor(R.color.apply_bg_color), getResources().getColor(R.color.black));

        nameTxt = (TextView) findViewById(R.id.nameTxt);
        addOneTxt = (TextView) findViewById(R.id.addOneTxt);
        calllay = (LinearLayout) findViewById(R.id.calllay);
        like_lay = (LinearLayout) findViewById(R.id.like_lay);
        complete_lay = (LinearLayout) findViewById(R.id.complete_lay);

        logo = (ImageView) findViewById(R.id.logo);
        like_img = (ImageView) findViewById(R.id.like_img);
        userRating = (RatingBar) findViewById(R.id.user_rating);
        // Without a connection only a toast appears; the request is not retried and no tabs are
        // built.
        if (AppUtils.isConnectingToInternet(this)) {
            AgentDetail(agent_id);
        } else {
            AppUtils.toast(this, "No internet connection");
        }


        calllay.setOnClickListener(this);
        like_lay.setOnClickListener(this);


    }

    /**
     * Called only from the successful detail response, after info is filled, so the About
     * fragment's infoDetails argument carries the loaded fields. The Review fragment needs only
     * agent_id.
     */
    private void setupViewPager(ViewPager viewPager) {

        adapter = new ViewPagerAdapter(fragmentManager);
        AboutFragment rafirefragment = new AboutFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("infoDetails", info);
        rafirefragment.setArguments(bundle);
        adapter.addFrag(rafirefragment, "ABOUT");
        adapter.addFrag(AgentReviewFragment.newInstance(agent_id), "REVIEW");
        viewPager.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calllay:
                // Uses the mobile number and falls back to the landline only when the mobile is
                // blank after trimming. For example, an empty mobile with a filled landline offers
                // the landline.
                if (agentMobileNo.trim().equalsIgnoreCase("")) {
                    Callalert(AgentDetailActivity.this, "Do you want to call this number " + agentPhoneNumber, agentPhoneNumber);
                } else {
                    Callalert(AgentDetailActivity.this, "Do you want to call this number " + agentMobileNo, agentMobileNo);
                }

                break;

            case R.id.like_lay:
                // The flag is flipped before the request so AgentLike can send the new state as
                // "true" or "false".
                info.islike = !info.islike;
                if (AppUtils.isConnectingToInternet(this))
                    AgentLike(agent_id, "" + info.islike);
                else
                    AppUtils.toast(this, "No internet connection");
                break;

            default:
                break;
        }
    }

    /**
     * Builds a confirmation dialog. Call opens the dialer only for a non-empty number and
     * otherwise shows a toast; Cancel just dismisses the dialog.
     */
    public void Callalert(final Activity activity, String msg, final String mobile) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setMessage(msg).setPositiveButton("Call", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (mobile.length() > 0)
                    AppUtils.openDialer(AgentDetailActivity.this, mobile);
                else
                    AppUtils.toast(activity, "No. is not correct");
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });
        alert.create().show();
    }

    /**
     * Shows the shared dialog, hides the content layout and posts agent_id and the stored user id
     * to the AgentDetail endpoint. On a 200 response it fills info and the header, then shows the
     * content and builds the tabs.
     */
    private void AgentDetail(String agent_id) {

        if (progressDialog != null) {
            progressDialog.show();
        }
        complete_lay.setVisibility(View.GONE);
        String urlparam = "";
        try {
            // Both values are URL-encoded as UTF-8. If either encode call throws, urlparam stays
            // empty and the request is still sent.
            urlparam = "" + "agent_id=" + URLEncoder.encode(agent_id, "UTF-8") + "&user_id=" + URLEncoder.encode((AppPreferences.getID(this)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(urlparam);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String s) {

                try {
                    Log.e("Respnse", s);

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    // A parse error or a missing key throws into the outer catch. Payload is read
                    // before the status check, so a response without it stops here and the content
                    // layout stays hidden.
                    JSONObject respObject = new JSONObject(s);
                    int statusCode = respObject.getInt("Code");
                    JSONObject details = respObject.getJSONObject("Payload");
                    if (statusCode == 200) {

                        info.agentId = details.getString("agent_id");
                        info.agent_name = details.getString("agent_name");
                        info.agent_consultancy_name = details.getString("agent_consultancy_name");
                        info.agent_rating = details.getString("agent_rating");
                        info.agent_number = details.getString("agent_number");
                        info.agent_mobile = details.getString("agent_mobile");
                        info.agent_email = details.getString("agent_email");
                        info.agent_logo = details.getString("agent_logo");
                        info.address = details.getString("address");
                        info.agent_service = details.getString("agent_service");
                        info.islike = details.getBoolean("islike");

                        // establish is read only when present. Every other key is read with
                        // getString or getBoolean, so a missing one throws and skips the rest of
                        // the binding.
                        if (details.has("establish"))
                            info.EstablishedYear = details.getString("establish");
                        consultancy_name = details.getString("agent_consultancy_name");
                        String logourl = details.getString("agent_logo");

                        agentMobileNo = details.getString("agent_mobile");
                        agentPhoneNumber = details.getString("agent_number");
                        nameTxt.setText(consultancy_name);
                        addOneTxt.setText(info.address);
                        // The call area is hidden only when both the mobile and the landline
                        // numbers are empty.
                        if (info.agent_mobile.equalsIgnoreCase("") && info.agent_number.equalsIgnoreCase("")) {
                            calllay.setVisibility(View.GONE);
                        } else {
                            calllay.setVisibility(View.VISIBLE);
                        }
                        try {
                            // Wrapped so that an exception from the logo load does not skip the
                            // binding that follows; trim strips whitespace around the server's
                            // URL.
                            Picasso.with(AgentDetailActivity.this).load(logourl.trim()).into(logo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (info.islike) {
                            like_img.setImageResource(R.drawable.fav_h);
                        } else {
                            like_img.setImageResource(R.drawable.fav);
                        }
                        complete_lay.setVisibility(View.VISIBLE);
                        setupViewPager(viewPager);

                        if (!info.agent_rating.equalsIgnoreCase("")) {
                            try {
                                // The cast truncates to whole stars, so "3.7" becomes 3. A
                                // non-numeric rating is caught and leaves the bar unchanged.
                                userRating.setRating((int) Float.parseFloat(info.agent_rating));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        details.getString("Message");
                    }
                    // Runs after either branch, so the remaining message count is stored whatever
                    // the status code. If the key is absent, the catch skips the store.
                    int remaining_message_count = respObject.getInt("remaining_message_count");
                    AppPreferences.setRemainingMessageCount(AgentDetailActivity.this, remaining_message_count);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        serverConnector.execute(new String[]{AppUtils.AgentDetail});
    }

    /**
     * Posts the user id, the agent id and the new state to the LikeAgent endpoint behind a
     * non-cancelable local dialog. The dialog's message matches the direction: adding for "true",
     * removing otherwise.
     */
    private void AgentLike(final String agent_id, String status) {


        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        if (status.equalsIgnoreCase("true")) {
            progressDialog.setMessage("Adding this to your Favourites...");
        } else {
            progressDialog.setMessage("Removing this from your Favourites...");
        }
        progressDialog.show();

        String urlparam = "";
        try {
            urlparam = "" + "user_id=" + URLEncoder.encode((AppPreferences.getID(this)), "UTF-8") +
                    "&agent_id=" + URLEncoder.encode(agent_id, "UTF-8") +
                    "&status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(urlparam);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String s) {

                try {
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        JSONObject respObject = new JSONObject(s);
                        int statusCode = respObject.getInt("Code");
                        String msg = respObject.getString("Message");
                        // On failure the toggle made in onClick is undone, so info.islike matches
                        // the server again. The heart icon has not been changed yet, so only the
                        // toast remains.
                        if (statusCode != 200) {
                            info.islike = !info.islike;
                            AppUtils.toast(AgentDetailActivity.this, msg);
                            return;
                        }

                        if (info.islike) {
                            like_img.setImageResource(R.drawable.fav_h);

                        } else {
                            like_img.setImageResource(R.drawable.fav);
                        }
                        // Sent after every successful change, whether the agent was liked or
                        // unliked.
                        Intent intent = new Intent("likeUpdate");

                        // Broadcast it so it is only available to the activities of this app
                        LocalBroadcastManager.getInstance(AgentDetailActivity.this).sendBroadcast(intent);

                        // When the agent is unliked, its cached row in the local AgentInfo table
                        // is deleted.
                        if (!info.islike) {
                            deleteUserDataFromDb(agent_id);
                        }
                        // The extra updateAgentFav broadcast goes out only when this screen was
                        // opened with isFav true.
                        if (isFromFav) {
                            updateBroadcast();
                        }
                        AppUtils.toast(AgentDetailActivity.this, msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block also runs after the early return on failure and after
                        // any caught exception, so the local dialog is dismissed on those paths as
                        // well.
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(new String[]{AppUtils.LikeAgent});

    }

    /**
     * Deletes the AgentInfo rows whose agent_id equals the argument. The close in finally runs
     * even when the open or the delete throws.
     */
    public void deleteUserDataFromDb(String userId) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("AgentInfo", "agent_id", userId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    public void updateBroadcast() {
        Intent intent = new Intent("updateAgentFav");
        // Broadcast it so it is only available to the activities of this app
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
