/*
 * Shows one institution's details in four swipeable tabs, built from a JSON response handed over
 * in the "json" intent extra. setUpView finds the views and then calls parseJson, which fills the
 * shared InstituteDetail field and only then builds the pager through setupViewPager. Each tab
 * fragment gets the same info object and a LikeUpdate listener; when one fragment reports a
 * change, its listener stores the new info and pushes it to the other three fragments. Fragments
 * can also ask, through ISendMessageToInstitute, for a message dialog whose text is posted to the
 * server by SendMsgToInstitute.
 */
package com.cydadex.Activities.student;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Adapters.ViewPagerAdapter;
import com.cydadex.Fragments.instituteDetails.AboutINSTFragment;
import com.cydadex.Fragments.instituteDetails.CoursesINSTFragment;
import com.cydadex.Fragments.instituteDetails.InfoINSTFragment;
import com.cydadex.Fragments.instituteDetails.VideoINSTFragment;
import com.cydadex.Models.InstituteDetail;
import com.cydadex.Models.VideosInfo;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.interfaces.ISendMessageToInstitute;
import com.google.android.material.tabs.TabLayout;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanInstitutionDetailActivity extends AppCompatActivity implements ISendMessageToInstitute {
    /**
     * Created in setUpView and passed to setupViewPager, so it must exist before parseJson runs.
     */
    public ViewPager viewPager;
    ViewPagerAdapter adapter;
    /**
     * Support fragment manager given to ViewPagerAdapter when the tabs are built.
     */
    private FragmentManager fragmentManager;
    /**
     * Hidden when a response is parsed and shown while a message is being sent.
     */
    private ProgressBar progress;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private String instituteName = "";
    private String countryLogo;
    private String instituteId = "", logoTitle;
    private AboutINSTFragment aboutINSTFragment;
    private InfoINSTFragment infoINSTFragment;
    private VideoINSTFragment videoINSTFragment;
    private CoursesINSTFragment coursesINSTFragment;
    /**
     * Shared detail model: parseJson fills it and every LikeUpdate listener replaces it with the
     * object a fragment reports.
     */
    private InstituteDetail info = new InstituteDetail();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_institution_detail);
        setUpView();
    }

    /**
     * The order matters: the toolbar must be found before setToolbarTitle, and progress and
     * viewPager must be found before parseJson, which uses both.
     */
    public void setUpView() {
        setUpToolBar();
        setToolbarTitle();
        Intent intent = getIntent();
        if (intent != null) {
           json = intent.getStringExtra("json");
        }
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        progress = (ProgressBar) findViewById(R.id.progress);
        viewPager.setOffscreenPageLimit(0);
        tabLayout = findViewById(R.id.intitutetabs);
        // Links the tabs to the pager before it has an adapter, so tabs appear once setupViewPager
        // sets one.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        parseJson(json);

    }

    /**
     * getStringExtra returns null when the "json" extra is absent, and that null replaces this
     * default.
     */
    String json = "";

    /**
     * Expects an object with an integer "Code". On 200 it reads the "Payload" fields into info and
     * builds the tabs. Any other code shows "Message" as a toast and builds no tabs. Malformed
     * JSON or a missing required key throws into the catch, so the tabs are not built.
     */
    public void parseJson(String json ) {
        try {
            // Hidden before parsing, so the spinner goes away even when parsing fails.
            progress.setVisibility(View.GONE);
            JSONObject object = new JSONObject(json);
            int Code = object.getInt("Code");
            if (Code == 200) {
                JSONObject jsonObject = object.getJSONObject("Payload");
                info.id = jsonObject.getString("id");
                info.name = jsonObject.getString("name");
                info.about = jsonObject.getString("about");
                info.mobile = jsonObject.getString("mobile");
                info.address = jsonObject.getString("address");
                info.founded = jsonObject.getString("founded");
                info.establish = jsonObject.getString("establish");
                info.why = jsonObject.getString("why");
                info.facebook_url = jsonObject.getString("facebook_url");
                info.linkedin_url = jsonObject.getString("linkedin_url");
                info.twitter_url = jsonObject.getString("twitter_url");
                info.youtube_url = jsonObject.getString("youtube_url");
                info.institutetype = jsonObject.getString("institutetype");
                info.estimatecost = jsonObject.getString("estimatecost");
                info.institute_image = jsonObject.getString("institute_image");
                // is_like must be a JSON boolean or a string getBoolean can convert. Anything else
                // throws and skips the pager setup.
                info.is_like = jsonObject.getBoolean("is_like");
                info.location = jsonObject.getString("location");

                // "videos" is optional. When it is absent, info.videos keeps whatever value
                // InstituteDetail gives it.
                if (jsonObject.has("videos")) {
                    JSONArray videos = jsonObject.getJSONArray("videos");
                    ArrayList<VideosInfo> arrayList = new ArrayList<>();
                    for (int i = 0; i < videos.length(); i++) {
                        JSONObject jobj = videos.getJSONObject(i);
                        // This local VideosInfo named info shadows the field only inside the loop
                        // body. The assignment after the loop therefore sets the activity's
                        // InstituteDetail.
                        VideosInfo info = new VideosInfo();
                        info.videos_url = jobj.getString("videos_url");
                        info.title = jobj.getString("title");
                        info.description = jobj.getString("description");
                        arrayList.add(info);
                    }
                    info.videos = arrayList;
                }
                setupViewPager(viewPager);
            } else {
                String Message = object.getString("Message");
                AppUtils.showToastShort(this, Message);
            }
            // Checked whatever the Code, so a failed lookup can still update the stored message
            // allowance.
            if(object.has("remaining_message_count")) {
                AppPreferences.setRemainingMessageCount(this,object.getInt("remaining_message_count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates fresh fragments each time it is called. Each gets its own listener, the shared info
     * and isFromFav. The order of the addFrag calls fixes the tab positions: about 0, info 1,
     * video 2, courses 3.
     */
    private void setupViewPager(ViewPager viewPager) {
        aboutINSTFragment = new AboutINSTFragment();
        aboutINSTFragment.setListner(listner1, info,isFromFav);

        infoINSTFragment = new InfoINSTFragment();
        infoINSTFragment.setListner(listner2, info,isFromFav);

        videoINSTFragment = new VideoINSTFragment();
        videoINSTFragment.setListner(listner3, info,isFromFav);

        coursesINSTFragment = new CoursesINSTFragment();

        coursesINSTFragment.setListner(listner4, info,isFromFav);

        adapter = new ViewPagerAdapter(
                fragmentManager);
        adapter.addFrag(aboutINSTFragment, "ABOUT");
        adapter.addFrag(infoINSTFragment, "INFO");
        adapter.addFrag(videoINSTFragment, "VIDEO");
        adapter.addFrag(coursesINSTFragment, "COURSES");
        viewPager.setAdapter(adapter);
    }

    /**
     * Each of the four listeners follows the same pattern: it adopts the reported info, updates
     * the three other fragments but not its sender, then refreshes the adapter. The null checks
     * cover fragments not yet built. Listeners are only handed out inside setupViewPager, after
     * which the adapter is set.
     */
    CoursesINSTFragment.LikeUpdate listner4 = new CoursesINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail info) {
            ScanInstitutionDetailActivity.this.info = info;
            if (aboutINSTFragment != null)
                aboutINSTFragment.updateData(info);
            if (infoINSTFragment != null)
                infoINSTFragment.updateData(info);
            if (videoINSTFragment != null)
                videoINSTFragment.updateData(info);
            // Asks the pager to re-query its pages after the fragments received new data.
            adapter.notifyDataSetChanged();
        }
    };

    AboutINSTFragment.LikeUpdate listner1 = new AboutINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail info) {
            ScanInstitutionDetailActivity.this.info = info;
            if (infoINSTFragment != null)
                infoINSTFragment.updateData(info);
            if (videoINSTFragment != null)
                videoINSTFragment.updateData(info);
            if (coursesINSTFragment != null)
                coursesINSTFragment.updateData(info);
            adapter.notifyDataSetChanged();
        }
    };
    InfoINSTFragment.LikeUpdate listner2 = new InfoINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail info) {
            ScanInstitutionDetailActivity.this.info = info;
            if (aboutINSTFragment != null)
                aboutINSTFragment.updateData(info);
            if (videoINSTFragment != null)
                videoINSTFragment.updateData(info);
            if (coursesINSTFragment != null)
                coursesINSTFragment.updateData(info);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Makes the toolbar the action bar with an up arrow. The navigation click routes to
     * onBackPressed, so the arrow behaves like the back key.
     */
    public void setUpToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        String name = "Details";

        toolbar.setTitle(name);
    }

    VideoINSTFragment.LikeUpdate listner3 = new VideoINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail info) {
            ScanInstitutionDetailActivity.this.info = info;
            if (aboutINSTFragment != null)
                aboutINSTFragment.updateData(info);
            if (infoINSTFragment != null)
                infoINSTFragment.updateData(info);
            if (coursesINSTFragment != null)
                coursesINSTFragment.updateData(info);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Changes the title only when instituteName has non-blank text. Otherwise the title set in
     * setUpToolBar stays.
     */
    private void setToolbarTitle() {
        if (null != toolbar) {
            if (!instituteName.trim().isEmpty()) {
                if (null != instituteName && !instituteName.isEmpty()) {
                    toolbar.setTitle(instituteName);
                } else {
                    toolbar.setTitle("Details");
                }
            }
        }
    }
    /**
     * Passed to every fragment in setupViewPager; nothing in this activity assigns it after
     * declaration.
     */
    private boolean isFromFav = false;

    @Override
    public void sendMsgToInstitute(String course_institute_mapping_id) {
        showMsgDialog(course_institute_mapping_id);
    }

    private void getDetails(final String instituteId) {
        progress.setVisibility(View.VISIBLE);
        String postParameters = "";
        try {
            postParameters = "institute_id=" + URLEncoder.encode(instituteId, "UTF-8") + "&userid=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector asyncTask = new ServerConnector(postParameters);
        asyncTask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response) {
                String result = response;
                try {
                    progress.setVisibility(View.GONE);
                    JSONObject object = new JSONObject(result);
                    int Code = object.getInt("Code");
                    if (Code == 200) {
                        JSONObject jsonObject = object.getJSONObject("Payload");
                        info.id = jsonObject.getString("id");
                        info.name = jsonObject.getString("name");
                        info.about = jsonObject.getString("about");
                        info.why = jsonObject.getString("why");
                        info.mobile = jsonObject.getString("mobile");
                        info.address = jsonObject.getString("address");
                        info.founded = jsonObject.getString("founded");
                        info.establish = jsonObject.getString("establish");
                        info.facebook_url = jsonObject.getString("facebook_url");
                        info.linkedin_url = jsonObject.getString("linkedin_url");
                        info.twitter_url = jsonObject.getString("twitter_url");
                        info.youtube_url = jsonObject.getString("youtube_url");
                        info.institutetype = jsonObject.getString("institutetype");
                        info.estimatecost = jsonObject.getString("estimatecost");
                        info.institute_image = jsonObject.getString("institute_image");
                        info.is_like = jsonObject.getBoolean("is_like");
                        info.location = jsonObject.getString("location");
                        if (jsonObject.has("videos")) {
                            JSONArray videos = jsonObject.getJSONArray("videos");
                            ArrayList<VideosInfo> arrayList = new ArrayList<>();
                            for (int i = 0; i < videos.length(); i++) {
                                JSONObject jobj = videos.getJSONObject(i);
                                VideosInfo info = new VideosInfo();
                                info.videos_url = jobj.getString("videos_url");
                                info.title = jobj.getString("title");
                                info.description = jobj.getString("description");
                                arrayList.add(info);
                            }
                            info.videos = arrayList;
                        }
                        setupViewPager(viewPager);
                    } else {
                        String Message = object.getString("Message");
                        AppUtils.showToastShort(ScanInstitutionDetailActivity.this, Message);
                    }
                    if(object.has("remaining_message_count")) {
                        int remaining_message_count =  object.getInt("remaining_message_count");
                        AppPreferences.setRemainingMessageCount(ScanInstitutionDetailActivity.this,remaining_message_count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        asyncTask.execute(AppUtils.InstituteDetails);
    }

    /**
     * Messages are checked only for length, so text made only of spaces counts as non-empty. A
     * valid message closes the dialog even when there is no connection and nothing is sent, while
     * empty text keeps it open with a prompt.
     */
    protected void showMsgDialog(final String course_institute_mapping_id) {
        final Dialog dialog = new Dialog(ScanInstitutionDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.msg_layout);
        Button sendBtn = dialog.findViewById(R.id.sendBtn);
        EditText msgEdt =  dialog.findViewById(R.id.msgEdt);
        sendBtn.setOnClickListener(v -> {
            if(msgEdt.getText().toString().length() > 0) {
                if(AppUtils.isConnectingToInternet(ScanInstitutionDetailActivity.this)) {
                    SendMsgToInstitute(course_institute_mapping_id,msgEdt.getText().toString());
                } else {
                    AppUtils.toast(ScanInstitutionDetailActivity.this, "No internet connection");
                }
                dialog.dismiss();
            } else {
                AppUtils.showToastShort(ScanInstitutionDetailActivity.this,"Please enter your message.");
            }
        });
        dialog.findViewById(R.id.cancelBtn).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Posts user_id, institute_id (holding the given mapping id) and message as URL-encoded form
     * fields. The spinner shows until the response callback hides it.
     */
    public void SendMsgToInstitute(final String course_institute_mapping_id, String message) {
        progress.setVisibility(View.VISIBLE);
        String postParameters = "";
        try {
            postParameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(ScanInstitutionDetailActivity.this), "UTF-8") + "&institute_id=" + URLEncoder.encode(course_institute_mapping_id, "UTF-8")+
                    "&message=" + URLEncoder.encode(message, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector asyncTask = new ServerConnector(postParameters);
        asyncTask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response) {
                String result = response;
                try {
                    progress.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(result);
                    int Code = jsonObject.getInt("Code");
                    jsonObject.getJSONObject("Payload");
                    String message = jsonObject.getString("Message");
                    // Both branches show the server's "Message": a dialog on 200 and a toast
                    // otherwise.
                    if (Code == 200) {
                        AppUtils.openUtilityDialog(ScanInstitutionDetailActivity.this, message);
                    }  else {
                        AppUtils.toast(ScanInstitutionDetailActivity.this, message);
                    }
                    // Read without a has() check, unlike in parseJson. A response lacking this key
                    // throws into the catch after the message has already been shown.
                    int remaining_message_count =  jsonObject.getInt("remaining_message_count");
                    AppPreferences.setRemainingMessageCount(ScanInstitutionDetailActivity.this,remaining_message_count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        asyncTask.execute(AppUtils.SendMessageToInstitute);
    }


}
