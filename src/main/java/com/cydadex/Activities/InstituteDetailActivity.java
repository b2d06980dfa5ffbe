/*
 * Shows one institute's details in a tabbed ViewPager and lets the user send that institute a
 * message. The launching Intent supplies the institute and course ids, name, course type and
 * flags, and a server request then fills the shared InstituteDetail record; the tabs are built
 * only once that request returns Code 200. Each tab fragment gets a LikeUpdate listener, and when
 * one fragment reports new data, the listener stores it as the current record and pushes it to the
 * other fragments before refreshing the adapter. The ISendMessageToInstitute callback opens a
 * message dialog whose Send button posts the text to the server, and both requests store any
 * remaining message count in preferences.
 */
package com.cydadex.Activities;

import android.app.Dialog;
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
import com.cydadex.Fragments.CourseDetailFrgment;
import com.cydadex.Fragments.instituteDetails.AboutINSTFragment;
import com.cydadex.Fragments.instituteDetails.CoursesINSTFragment;
import com.cydadex.Fragments.instituteDetails.InfoINSTFragment;
import com.cydadex.Models.CampusData;
import com.cydadex.Models.FeaturedListData;
import com.cydadex.Models.FinancialListData;
import com.cydadex.Models.InstituteDetail;
import com.cydadex.Models.MarketingData;
import com.cydadex.Models.VideosInfo;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.interfaces.ISendMessageToInstitute;
import com.cydadex.log.L;
import com.google.android.material.tabs.TabLayout;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Host screen for the institute tabs; the fragments talk back only through the LikeUpdate
 * listeners below and the sendMsgToInstitute callback.
 */
public class InstituteDetailActivity extends AppCompatActivity implements ISendMessageToInstitute {

    private Toolbar toolbar;

    public ViewPager viewPager;
    private FragmentManager fragmentManager;
    private TabLayout tabLayout;

    /**
     * Both ids come from Intent extras and are null when the extra is absent; courseId is copied
     * into info before the details request runs.
     */
    private String instituteId = "",courseId = "";
    private String instituteName = "";
    /**
     * The record handed to every fragment in setupViewPager; a LikeUpdate replaces this reference
     * with the fragment's object rather than copying its fields.
     */
    private InstituteDetail info = new InstituteDetail();
    private ProgressBar progress;
    private AboutINSTFragment aboutINSTFragment;
    private InfoINSTFragment infoINSTFragment;
    private CoursesINSTFragment coursesINSTFragment;
    /**
     * Shown under the "COURSE DETAIL" tab, the third page.
     */
    private CourseDetailFrgment videoINSTFragment;
    private String countryLogo,logoTitle;
    ViewPagerAdapter adapter;
    /**
     * Defaults to empty so the equals("crm") checks in setupViewPager and getDetails cannot hit a
     * null; "crm" picks the CRM endpoint and a COURSES tab in place of INFO.
     */
    private String courseType = "";
    /**
     * Any non-empty value makes the pager open on its third page once the tabs are built.
     */
    private String infoType = "";
    /**
     * Fired by the courses fragment; forwards the data to the other three fragments but not back
     * to its sender, and each null check covers a fragment not yet created.
     */
    CoursesINSTFragment.LikeUpdate listner4 = new CoursesINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail data) {
            info = data;
            if(aboutINSTFragment != null)
                aboutINSTFragment.updateData(data);
            if(infoINSTFragment != null)
                infoINSTFragment.updateData(data);
            if(videoINSTFragment != null)
            videoINSTFragment.updateData(data);
            // adapter exists here because fragments receive this listener only inside
            // setupViewPager, after which the adapter is assigned.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Fired by the about fragment; forwards to the info, course-detail and courses fragments.
     */
    AboutINSTFragment.LikeUpdate listner1 = new AboutINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail data) {
            info = data;
            if(infoINSTFragment != null)
                infoINSTFragment.updateData(data);
            if(videoINSTFragment != null)
                videoINSTFragment.updateData(data);
            if(coursesINSTFragment != null)
                coursesINSTFragment.updateData(data);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Fired by the info fragment; forwards to the about, course-detail and courses fragments.
     */
    InfoINSTFragment.LikeUpdate listner2 = new InfoINSTFragment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail data) {
            info = data;
            if(aboutINSTFragment != null)
                aboutINSTFragment.updateData(data);
            if(videoINSTFragment != null)
                videoINSTFragment.updateData(data);
            if(coursesINSTFragment != null)
                coursesINSTFragment.updateData(data);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Fired by the course-detail fragment; forwards to the about, info and courses fragments.
     */
    CourseDetailFrgment.LikeUpdate listner3 = new CourseDetailFrgment.LikeUpdate() {
        @Override
        public void likeUpdate(InstituteDetail data) {
            info = data;
            if(aboutINSTFragment != null)
                aboutINSTFragment.updateData(data);
            if(infoINSTFragment != null)
                infoINSTFragment.updateData(data);
            if(coursesINSTFragment != null)
                coursesINSTFragment.updateData(data);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Read from the "isFav" extra (default false) and passed unchanged to every fragment.
     */
    private boolean isFromFav = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute_detail);
        setUpView();
    }

    /**
     * The toolbar must be set up before setToolbarTitle runs, since that method does nothing while
     * toolbar is null; info.courseid and coursetype are set before getDetails, which fills the
     * rest of the record.
     */
    public void setUpView() {
        setUpToolBar();
        instituteId = getIntent().getStringExtra("instituteID");
        courseId = getIntent().getStringExtra("courceID");
        instituteName = getIntent().getStringExtra("instituteName");
        setToolbarTitle();

        countryLogo = getIntent().getStringExtra("logo");
        logoTitle = getIntent().getStringExtra("country");
        isFromFav = getIntent().getBooleanExtra("isFav", false);
        try {
            // getStringExtra returns null for a missing extra, so the null check, not the catch,
            // is what normally yields the empty default.
            courseType = getIntent().getStringExtra("courseType");
            if(courseType == null)
                courseType = "";
        }catch (Exception e){
            e.printStackTrace();
            courseType = "";
        }
        try {
            infoType = getIntent().getStringExtra("infoType");
            if(infoType == null)
                infoType = "";
        }catch (Exception e){
            e.printStackTrace();
            infoType = "";
        }


        fragmentManager = getSupportFragmentManager();

        viewPager =(ViewPager) findViewById(R.id.viewpager);
        progress =(ProgressBar) findViewById(R.id.progress);
        // ViewPager treats a limit below 1 as 1; setupViewPager raises it to 3 once pages exist.
        viewPager.setOffscreenPageLimit(0);
        tabLayout =(TabLayout) findViewById(R.id.intitutetabs);

        // The tabs are linked while the pager has no adapter; they appear when setupViewPager sets
        // one.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        info.courseid = courseId;
        info.coursetype = courseType;
        // Offline, no request is made, so no tabs are ever built and only the toolbar shows.
        if (AppUtils.isConnectingToInternet(this)) {
            getDetails(instituteId);

        } else {
            AppUtils.toast(InstituteDetailActivity.this, "No internet connection");
        }


    }


    /**
     * Creates all four fragments with the same info and isFromFav, but adds only three pages. With
     * courseType "crm" the tabs are ABOUT, COURSES, COURSE DETAIL; otherwise ABOUT, INFO, COURSE
     * DETAIL. Only in the "crm" case does the courses fragment also receive courseType.
     */
    private void setupViewPager(ViewPager viewPager) {

            aboutINSTFragment = new AboutINSTFragment();
        aboutINSTFragment.setListner(listner1,info,isFromFav);
            infoINSTFragment = new InfoINSTFragment();
        infoINSTFragment.setListner(listner2,info,isFromFav);
            videoINSTFragment = new CourseDetailFrgment();
        videoINSTFragment.setListner(listner3,info,isFromFav);
        if(courseType.equals("crm")) {
            coursesINSTFragment = new CoursesINSTFragment();
            coursesINSTFragment.setListner(listner4, info, isFromFav, courseType);
        }
        else {

                coursesINSTFragment = new CoursesINSTFragment();
            coursesINSTFragment.setListner(listner4, info, isFromFav);
        }
        adapter = new ViewPagerAdapter(fragmentManager);

        adapter.addFrag(aboutINSTFragment, "ABOUT");
        if(!courseType.equals("crm"))
        adapter.addFrag(infoINSTFragment, "INFO");
        else adapter.addFrag(coursesINSTFragment, "COURSES");
        adapter.addFrag(videoINSTFragment, "COURSE DETAIL");
        viewPager.setAdapter(adapter);
        // Index 2 is the third added page, COURSE DETAIL, in both tab layouts.
        if(!"".equals(infoType)){
            viewPager.setCurrentItem(2);
        }

        // A limit of 3 covers the other two pages from any position, so none of the three is
        // destroyed when swiped away.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * setSupportActionBar must come first, or getSupportActionBar returns null and the next three
     * calls fail.
     */
    public void setUpToolBar(){

        toolbar =(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // The toolbar's navigation icon behaves like the system Back button.
            toolbar.setNavigationOnClickListener((v) -> {
                onBackPressed();
            });
        // Default title; setToolbarTitle, called right after in setUpView, may replace it.
        toolbar.setTitle("Institution Details");

    }

    /**
     * Traces: name "Central College" sets that title; null sets "Details"; an empty or all-space
     * name fails the outer check and leaves "Institution Details" in place.
     */
    private void setToolbarTitle() {
        if (toolbar != null && (instituteName == null || !instituteName.trim().isEmpty())) {
            if (instituteName != null && !instituteName.isEmpty())
                toolbar.setTitle(instituteName);
            else
                toolbar.setTitle("Details");
        }
    }

    /**
     * Posts institute_id, the agent id and userid as form-encoded text. The params assignment
     * happens only after the whole expression is built, so if any encode call throws (URLEncoder
     * throws on a null value), params stays empty and the request is still sent.
     */
    private void getDetails(String isntituteId) {
        progress.setVisibility(View.VISIBLE);

        String params = "";
        try {
            params = "institute_id=" + URLEncoder.encode(isntituteId, "UTF-8")+"&"+AppUtils.Key.KEY_AGENT_ID+"="+URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8")+"&userid="+URLEncoder.encode(AppPreferences.getID(this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(params);
        // Handles the reply; progress is hidden before parsing, so it also disappears when parsing
        // fails.
        connector.setDataDowmloadListner((result) ->
        {
            L.e("Response : " + result);
            try {
                progress.setVisibility(View.GONE);
                JSONObject rootObject = new JSONObject(result);
                // Code and, on failure, Message are required; a missing key throws into the catch
                // below, which only logs.
                int code = rootObject.getInt("Code");
                if (code == 200) {
                    JSONObject dataObject = rootObject.getJSONObject("Payload");
                    // getString throws when a key is absent, so a reply without any of these
                    // required fields aborts the parse before setupViewPager and no tabs are
                    // shown.
                    info.id = dataObject.getString("id");
                    info.name = dataObject.getString("name");
                    info.about = dataObject.getString("about");
                    info.why = dataObject.getString("why");
                    info.mobile = dataObject.getString("mobile");
                    info.address = dataObject.getString("address");
                    info.founded = dataObject.getString("founded");
                    info.establish = dataObject.getString("establish");
                    // Optional text fields fall back to an empty string instead of throwing.
                    if (dataObject.has("important_facts")) {

                        info.important_facts = dataObject.getString("important_facts");
                    } else
                        info.important_facts = "";
                    if (dataObject.has("ranking_awards")) {

                        info.ranking = dataObject.getString("ranking_awards");
                    } else
                        info.ranking = "";
                    if (dataObject.has("total_students")) {

                        info.totalStudents = dataObject.getString("total_students");
                    } else
                        info.totalStudents = "";
                    if (dataObject.has("state")) {

                        info.state = dataObject.getString("state");
                    } else
                        info.state = "";
                    if (dataObject.has("city")) {

                        info.city = dataObject.getString("city");
                    } else
                        info.city = "";
                    // The social links, type, cost, image, is_like and location are required as
                    // well; is_like accepts a JSON boolean or the strings "true"/"false".
                    info.facebook_url = dataObject.getString("facebook_url");
                    info.linkedin_url = dataObject.getString("linkedin_url");
                    info.twitter_url = dataObject.getString("twitter_url");
                    info.youtube_url = dataObject.getString("youtube_url");
                    info.instagram_url = dataObject.getString("instagram_url");
                    info.institutetype = dataObject.getString("institutetype");
                    info.estimatecost = dataObject.getString("estimatecost");
                    info.institute_image = dataObject.getString("institute_image");
                    info.is_like = dataObject.getBoolean("is_like");
                    info.location = dataObject.getString("location");

                    // Each array is parsed only when present; if absent, the matching list in info
                    // is left as it was. Keys missing from an entry leave that item's default.
                    if (dataObject.has("videos")) {
                        JSONArray dataArray = dataObject.getJSONArray("videos");
                        ArrayList<VideosInfo> dataList = new ArrayList<>();

                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject data = dataArray.getJSONObject(i);
                            VideosInfo videosInfo = new VideosInfo();
                            if (data.has("videos_url"))
                                videosInfo.videos_url = data.getString("videos_url");
                            if (data.has("title"))
                                videosInfo.title = data.getString("title");
                            if (data.has("description"))
                                videosInfo.description = data.getString("description");
                            dataList.add(videosInfo);
                        }
                        info.videos = dataList;
                    }
                    // Each entry's "prospectus" value becomes the item's link.
                    if (dataObject.has("marketing_material")) {
                        JSONArray dataArray = dataObject.getJSONArray("marketing_material");
                        ArrayList<MarketingData> dataList = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject data = dataArray.getJSONObject(i);
                            MarketingData marketingData = new MarketingData();

                            if (data.has("title"))
                                marketingData.setTitle(data.getString("title"));
                            if (data.has("prospectus"))
                                marketingData.setLink(data.getString("prospectus"));

                            dataList.add(marketingData);
                        }
                        info.marketingMeterialList = dataList;
                    }
                    // Campus entries map "name" to title and "description" to info.
                    if (dataObject.has("institute_campuses")) {
                        JSONArray dataArray = dataObject.getJSONArray("institute_campuses");
                        ArrayList<CampusData> dataList = new ArrayList<>();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject data = dataArray.getJSONObject(i);
                            CampusData videosInfo = new CampusData();
                            if (data.has("name"))
                                videosInfo.setTitle(data.getString("name"));
                            if (data.has("description"))
                                videosInfo.setInfo(data.getString("description"));
                            dataList.add(videosInfo);
                        }
                        info.campusList = dataList;
                    }
                    // Feature entries map "logo" to image, "title" to label and "value" to value.
                    if (dataObject.has("features")) {
                        JSONArray dataArray = dataObject.getJSONArray("features");
                        ArrayList<FeaturedListData> dataList = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject data = dataArray.getJSONObject(i);
                            FeaturedListData videosInfo = new FeaturedListData();
                            if (data.has("logo"))
                                videosInfo.setImage(data.getString("logo"));
                            if (data.has("title"))
                                videosInfo.setLable(data.getString("title"));
                            if (data.has("value"))
                                videosInfo.setValue(data.getString("value"));
                            dataList.add(videosInfo);
                        }
                        info.featuredList = dataList;
                    }
                    // Financial entries map "title" to label and "value" to value.
                    if (dataObject.has("financial")) {
                        JSONArray dataArray = dataObject.getJSONArray("financial");
                        ArrayList<FinancialListData> dataList = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject data = dataArray.getJSONObject(i);
                            FinancialListData videosInfo = new FinancialListData();
                            if (data.has("title"))
                                videosInfo.setLable(data.getString("title"));
                            if (data.has("value"))
                                videosInfo.setValue(data.getString("value"));
                            dataList.add(videosInfo);
                        }
                        info.financialList = dataList;
                    }
                    // The only place the tabs are built, after info holds the whole parsed record.
                    setupViewPager(viewPager);
                } else {
                    String message = rootObject.getString("Message");
                    AppUtils.showToastShort(InstituteDetailActivity.this, message);

                }
                // Stored for both success and error codes, but only if parsing got this far
                // without throwing.
                if (rootObject.has("remaining_message_count")) {
                    int remaining_message_count = rootObject.getInt("remaining_message_count");
                    AppPreferences.setRemainingMessageCount(this, remaining_message_count);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The "crm" course type selects the CRM details endpoint; every other value uses the
        // normal one.
        connector.execute(courseType.equals("crm")?AppUtils.CRMInstituteDetails:AppUtils.InstituteDetails);
    }

    /**
     * Any text with at least one character, even only spaces, is sent; empty text shows a prompt
     * and keeps the dialog open. After a send attempt the dialog closes even when offline.
     */
    protected void showMsgDialog(String instituteID) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.msg_layout);
        Button btnsend = (Button) dialog.findViewById(R.id.sendBtn);
        EditText msgEdt = (EditText) dialog.findViewById(R.id.msgEdt);
        btnsend.setOnClickListener((v) -> {
            if (msgEdt.getText().toString().length() >0) {
                if (AppUtils.isConnectingToInternet(this)) {
                    SendMsgToInstitute(instituteID, msgEdt.getText().toString());

                } else {
                    AppUtils.toast(InstituteDetailActivity.this, "No internet connection");
                }
                dialog.dismiss();
            } else {
                AppUtils.showToastShort(this, "Please enter your message.");

            }
        });
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener((v) -> {
            dialog.dismiss();
        });
        dialog.show();
    }


    /**
     * Posts user_id, institute_id, the agent id and the message as form-encoded text; if an encode
     * call throws, params stays empty as in getDetails.
     */
    public void SendMsgToInstitute(String instituteID, String message) {
        progress.setVisibility(View.VISIBLE);

        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&institute_id=" + URLEncoder.encode( instituteID, "UTF-8")+"&"+AppUtils.Key.KEY_AGENT_ID+"="+URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8")+"&message="+URLEncoder.encode(message, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(params);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    progress.setVisibility(View.GONE);
                    JSONObject rootObject = new JSONObject(result);
                    int code = rootObject.getInt("Code");
                    // Payload must exist as an object; otherwise this throws, and neither the
                    // reply message nor the count below is handled.
                    rootObject.getJSONObject("Payload");
                    String msg = rootObject.getString("Message");
                    // Success shows the server message in a dialog, any other code shows it as a
                    // toast.
                    if (code == 200) {

                        AppUtils.openUtilityDialog(InstituteDetailActivity.this, msg);
                    } else {

                        AppUtils.toast(InstituteDetailActivity.this, msg);
                    }
                    // Required here, unlike in getDetails: if it is missing the call throws after
                    // the message is shown, and the stored count is not updated.
                    int remaining_message_count =rootObject.getInt("remaining_message_count");
                    AppPreferences.setRemainingMessageCount(InstituteDetailActivity.this,remaining_message_count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.SendMessageToInstitute);
    }

    @Override
    public void sendMsgToInstitute(String instituteId) {
        showMsgDialog(instituteId); //send message to institute
    }
}
