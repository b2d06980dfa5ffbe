/*
 * Shows one event's details. It fills the text views and a banner carousel from intent extras
 * right away, then asks the server for the full event record and its participant list. When the
 * intent carried no banners, it fetches general banners instead. setUpView runs from onCreate and
 * must wire every view before EventDetails and getBanners are called, because their callbacks
 * write into progress, detail_lay, the adapter and the pager. The carousel is driven by a Timer
 * whose task posts to a main-thread Handler. onPause cancels that timer, and onResume rebuilds the
 * carousel only after a successful server banner fetch.
 */
package com.cydadex.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Adapters.ParticipatingAdapter;
import com.cydadex.Adapters.SlidingImageAdapter;
import com.cydadex.Models.BannerModel;
import com.cydadex.Models.EventPart;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.Utils.CirclePageIndicator;
import com.cydadex.Utils.DepthPageTransformer;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private Button registerBtn;

    /**
     * Participant rows backing the adapter; EventDetails appends to this same instance and then
     * notifies the adapter, so the list must not be reassigned.
     */
    private ArrayList<EventPart> datalist = new ArrayList<>();
    private ParticipatingAdapter adapter;
    private ProgressBar progress,banner_progress;
    private RelativeLayout detail_lay,relPage;
    /**
     * Sent in both the detail and the register request bodies; a missing extra leaves it null,
     * encoding then throws inside the try, and the request body stays empty.
     */
    private String eventID ="";
    private TextView title_Txt,date_txt,address_txt,discriptionTxt,time_txt;
    private ViewPager viewPager;
    /**
     * Screen width in pixels and the banner height derived from it in setUpView.
     */
    private int height,width;
    private String eventDate = "";
    private String eventVenue = "";
    private String eventTitle = "";
    private String eventDescription="";
    private String eventBanners="";
    private String eventTime="";
    private ArrayList<BannerModel> imageBannerArrayList = new ArrayList<>();
    /**
     * Static, so both fields are shared by every instance of this activity; the page listener and
     * the auto-advance runnable both write currentPage.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    /**
     * A new Timer is created on each setBanner call; onPause cancels whichever one is stored here
     * last.
     */
    private Timer swipeTimer;
    private Handler handler;
    private CirclePageIndicator indicator;
    private boolean isRegistered = false;
    /**
     * Set only when the server banner request returns Code 200; it tells onResume to rebuild the
     * carousel.
     */
    private boolean bannerFetched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        setUpView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A cancelled java.util.Timer cannot schedule again, so after onPause the carousel only
        // resumes by building a new timer through setBanner.
        if(bannerFetched){
            if(banner_progress!=null){
                banner_progress.setVisibility(View.GONE);

            }
            setBanner(imageBannerArrayList);
        }
    }

    /**
     * Reads the extras, sizes and wires every view, shows the intent data, then starts the detail
     * request and, if needed, the banner request; both requests depend on the views found here.
     */
    public void setUpView(){
        Intent intent = getIntent();
        if (intent!=null){
            try {
                // Any missing extra yields null, and isRegister defaults to false.
                eventID = intent.getStringExtra("eventID") ;
                eventDate = intent.getStringExtra("eventDate") ;
                eventVenue = intent.getStringExtra("eventVenue") ;
                eventTitle = intent.getStringExtra("eventTitle") ;
                eventBanners = intent.getStringExtra("eventBanners") ;
                eventTime = intent.getStringExtra("eventTime") ;
                eventDescription = intent.getStringExtra("eventDescription") ;
                isRegistered = intent.getBooleanExtra("isRegister",false);


            }catch (Exception e){
                e.printStackTrace();
            }



        }

        setToolBar("Event Details");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        // Banner area keeps a 2.2:1 ratio; for example, 1080 px wide gives 1080/2.2 = 490.9,
        // truncated to 490 px tall.
        height = (int) ((double)displaymetrics.widthPixels/2.2);
        handler = new Handler();
        relPage=(RelativeLayout)findViewById(R.id.relPager);
        LinearLayout.LayoutParams parms=new LinearLayout.LayoutParams(width,height);
        relPage.setLayoutParams(parms);
        viewPager = (ViewPager)findViewById(R.id.pager);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        banner_progress = (ProgressBar)findViewById(R.id.banner_progress);

        final float density = getResources().getDisplayMetrics().density;
        // Converts a 5 dp dot radius to pixels; at density 3.0 the radius is 15 px.
        indicator.setRadius(5 * density);

        // Keeps currentPage in step with manual swipes, so auto-advance continues from the page
        // the user chose.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int pos) {
                currentPage = pos;
            }
        });



        recyclerView = (RecyclerView)findViewById(R.id.detail_recycler_view);
        title_Txt = (TextView)findViewById(R.id.titleTxt);
        discriptionTxt = (TextView)findViewById(R.id.description_txt);
        address_txt = (TextView)findViewById(R.id.address_txt);
        date_txt = (TextView)findViewById(R.id.date_txt);
        time_txt = (TextView)findViewById(R.id.time);
        detail_lay = (RelativeLayout)findViewById(R.id.detail_lay);
        registerBtn = (Button)findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);

        title_Txt.setText(eventTitle);
        time_txt.setText(eventTime);
        date_txt.setText(eventDate);
        address_txt.setText(eventVenue);

        discriptionTxt.setText(eventDescription);

        // eventBanners is parsed as a JSON array of objects with optional banner_url and link_url
        // keys; if it is not a valid array, parsing throws, the catch swallows it and the list
        // stays empty, which triggers getBanners below.
        try {
            JSONArray bannerAr = new JSONArray(eventBanners);
            if(bannerAr.length()>0){
                imageBannerArrayList = new ArrayList<>();
                for (int index=0;index<bannerAr.length();index++){
                    // A non-object element makes this cast throw and ends the loop; entries added
                    // so far stay in the list, but setBanner is skipped.
                    JSONObject item = (JSONObject)bannerAr.get(index);
                    BannerModel bModel = new BannerModel();
                    if(item.has("banner_url")){
                        bModel.setBanner_url(item.getString("banner_url"));
                    }

                    if(item.has("link_url")){
                        bModel.setLink_url(item.getString("link_url"));
                    }
                    imageBannerArrayList.add(bModel);
                }

                if(banner_progress!=null){
                    banner_progress.setVisibility(View.GONE);

                }
                setBanner(imageBannerArrayList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Initial button state from the extra only; the detail response later overrides
        // isRegistered and the label.
        if(isRegistered){
            registerBtn.setText("Registered");
            registerBtn.setAlpha(0.5f);
        }else {
            registerBtn.setText("Register");
            registerBtn.setAlpha(1f);

        }
        progress = (ProgressBar)findViewById(R.id.progress_bar);
        adapter = new ParticipatingAdapter(this, datalist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // intent is used here outside the null check above; cityId is optional and is sent as an
        // empty string when absent.
        EventDetails(eventID, intent.hasExtra("cityId") ? intent.getStringExtra("cityId") : "");
        // General banners are requested only when the intent supplied none.
        if (imageBannerArrayList.isEmpty()) {
            getBanners();
        }
    }


    /**
     * Sends user id, user type and agent id as a URL-encoded form string; on Code 200 it replaces
     * the banner list, marks bannerFetched and rebuilds the carousel.
     */
    private void getBanners(){
        try {
            String data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");




            ServerConnector serverConnector = new ServerConnector(data);
            serverConnector.setDataDowmloadListner(response -> {
                // The spinner is hidden for every response, including failures and non-200 codes.
                banner_progress.setVisibility(View.GONE);

                try{
                    L.e("Banner : " + response);
                    JSONObject resp = new JSONObject(response);
                    int code = resp.getInt("Code");
                    if(code==200){
                        bannerFetched = true;
                        JSONArray pay = resp.getJSONArray("Payload");
                        // Clearing first keeps a repeated response from duplicating banners.
                        imageBannerArrayList.clear();
                        for (int inedx=0;inedx<pay.length();inedx++){
                            JSONObject object = (JSONObject)pay.get(inedx);
                            BannerModel model = new BannerModel();
                            // Unlike the intent path, both keys are required here; a missing one
                            // throws, stops the loop and skips setBanner.
                            model.setBanner_url(object.getString("banner_url"));
                            model.setLink_url(object.getString("link_url"));
                            imageBannerArrayList.add(model);

                        }
                        setBanner(imageBannerArrayList);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            });
            serverConnector.execute(AppUtils.GetBannersUrl);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        // Stops auto-advance while the screen is hidden, so the timer thread stops posting page
        // changes.
        if(swipeTimer!=null){
            swipeTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Installs the toolbar as the action bar and makes its navigation icon behave like the back
     * button.
     */
    public void setToolBar(String title){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });

        toolbar.setTitle(title);
    }

    private void setBanner(ArrayList<BannerModel> imageCollection){


        // A null or empty collection leaves the pager untouched and starts no timer.
        if(imageCollection!=null){

            if(imageCollection.size()>0){
                SlidingImageAdapter adapter = new SlidingImageAdapter(this,imageCollection);
                viewPager.setAdapter(adapter);
                indicator.setViewPager(viewPager);

                NUM_PAGES = imageCollection.size();

                // Auto-advance restarts from the first page whenever the adapter is replaced.
                currentPage = 0;



                // Advances the banner pager, wrapping back to the first page
                final Runnable Update = () -> {
                    // Post-increment shows currentPage and then moves it on; with 3 pages the
                    // ticks show 0, 1, 2, then currentPage reaches 3, wraps to 0 and page 0 is
                    // shown again.
                    if (currentPage == NUM_PAGES) {
                        currentPage = 0;
                    }
                    viewPager.setCurrentItem(currentPage++, true);
                };

                // First tick after 2 s, then every 3 s; the task runs on the timer's own thread,
                // so the page change is posted to the Handler created on the main thread in
                // setUpView.
                swipeTimer = new Timer();
                swipeTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        handler.post(Update);
                    }
                }, 2000, 3000);

            }

        }




    }


    /**
     * Sends userid, event_id and city_id. Every response reveals the detail layout, and on Code
     * 200 the views, the toolbar title, the register state and the participant list are filled
     * from Payload.
     */
    private void EventDetails(String eventID,String cityID){
        progress.setVisibility(View.VISIBLE);
        String data = "";
        try {
            data = "userid=" + URLEncoder.encode(AppPreferences.getID(this),"UTF-8")
                    + "&" + "event_id=" + URLEncoder.encode(eventID,"UTF-8")
                    + "&" + "city_id=" + URLEncoder.encode(cityID,"UTF-8");

        }catch (Exception e){
            e.printStackTrace();
        }


        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                try {

                    AppLogger.logE("Detail","Event Detail : "+response);
                    // The layout is revealed before parsing, so it appears even when the code is
                    // not 200 or parsing fails.
                    progress.setVisibility(View.GONE);
                    detail_lay.setVisibility(View.VISIBLE);

                    JSONObject resp = new JSONObject(response);
                    int code = resp.getInt("Code");
                    // Payload is read as an object before the code check, because the error branch
                    // also takes its Message from it.
                    JSONObject object = resp.getJSONObject("Payload");

                    if (code==200){
                        String image = object.getString("event_image");
                        String eventName = object.getString("event_name");
                        String image2 = image.replace("http:","https:");
                        // The description is rendered as HTML, replacing the plain text set from
                        // the intent.
                        discriptionTxt.setText(Html.fromHtml(object.getString("event_description")));
                        address_txt.setText(object.getString("event_location"));
                        date_txt.setText(object.getString("event_date"));
                        time_txt.setText(object.getString("event_time"));
                        toolbar.setTitle(eventName);
                        // The server value overrides the isRegister extra; a registered event also
                        // gets the done background.
                        isRegistered = object.getBoolean("isRegistered");
                        if(isRegistered){
                            registerBtn.setText("Registered");
                            registerBtn.setBackgroundResource(R.drawable.done_bg_round_rect);
                        }else {
                            registerBtn.setText("Register");
                        }
                        JSONArray array = object.getJSONArray("event_participate");
                        for (int index=0;index<array.length();index++){
                            JSONObject obj = array.getJSONObject(index);
                            EventPart em = new EventPart();
                            em.name = obj.getString("name");
                            // The row's type field holds the country name.
                            em.type = obj.getString("country_name");
                            // Rows are appended without clearing, so each call of this method adds
                            // its participants to those already listed.
                            datalist.add(em);

                        }

                        adapter.notifyDataSetChanged();

                    }else{
                        String message = object.getString("Message");
                        AppUtils.toast(EventDetailActivity.this,message);

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        });
        serverConnector.execute(AppUtils.EventDetail);
    }

    /**
     * If the user is already registered, a click only shows a toast; otherwise a confirmation
     * dialog appears, and Yes checks connectivity before calling registerEvent with the clicked
     * button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.registerBtn){

            if(isRegistered){
                AppUtils.toast(this,"Already Registered.");
                return;
            }else {
                Button b = (Button) v;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to register for this event ?")
                        .setPositiveButton("Yes", (dialog, which) -> {
                            if(AppUtils.isConnectingToInternet(this)){
                                  registerEvent(b);
                            }else {
                                AppUtils.toast(this,"No internet connection");
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }

        }
    }

    /**
     * Sends user_id, agent id and event_id; on Code 200 it sets isRegistered so later clicks stop
     * at the toast, and it relabels the passed button.
     */
    private void registerEvent(Button b){
        progress.setVisibility(View.VISIBLE);
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(this),"UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this),"UTF-8")
                    + "&" + "event_id=" + URLEncoder.encode(eventID,"UTF-8") ;

        }catch (Exception e){
            e.printStackTrace();
        }


        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                try {

                    progress.setVisibility(View.GONE);


                    JSONObject resp = new JSONObject(response);
                    int code = resp.getInt("Code");
                    String message = resp.getString("Message");

                    if (code==200){
                        isRegistered = true;
                        if(b!=null){
                            b.setText("Registered");
                            b.setAlpha(1);
                        }

                    }
                    // The server message is shown for every parsed response, success or not.
                    AppUtils.toast(EventDetailActivity.this,message);

                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        });
        serverConnector.execute(AppUtils.registerEvent);
    }
}
