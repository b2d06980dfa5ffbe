/*
 * Presents server-supplied courses one at a time so the user can mark each as interested or not,
 * toggle it as a favourite, or open its institute. GetDetails posts the user id and unpacks the
 * payload into parallel lists that share one index per course, then calls loadNextData to show the
 * first entry. The shared cursor `next` ties everything together: loadNextData advances it, and
 * every click handler and response reads or writes the lists at that index. A successful interest
 * post moves on to the following course. After the last course the activity opens HomeActivity and
 * finishes. Like toggles go through CourseLike, which updates favList at the cursor and sends
 * local broadcasts.
 */
package com.cydadex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Adapters.IntakeAdapter;
import com.cydadex.HomeActivity;
import com.cydadex.Models.Intake;
import com.cydadex.R;
import com.cydadex.Utils.AppLogger;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickSearchMainActivity extends AppCompatActivity implements View.OnClickListener{
    private static final int MAX_LINES = 2;
    private Button interested_btn, notInterested_btn;
    private NestedScrollView nestedScrollView;
    private ProgressBar progress;
    private ImageView iconImg;
    private TextView countryName, courcetitleTxt, subtitleTxt, discriptionTxt;
    private TextView durationTxt, processingTimeTxt;
    private LinearLayout status;
    /**
     * courceID holds the id of the course on screen; it stays empty until loadNextData shows a
     * course, and the like click checks it before doing anything.
     */
    private String courceID = "", countryLogo ="";
    private String logoTitle = "";
    private ImageView likeImg;
    private TextView otherTxt,splTxt,eligiblityTxt,breakTxt, program_level;
    private JSONArray coursearray;
    private ArrayList<String> courseList;
    /**
     * These lists, like the others filled in GetDetails, are parallel: position i in each one
     * belongs to the i-th course of the payload.
     */
    private ArrayList<String> courseListId, institutListName, institutListId,durationList,descriptionList;
    private ArrayList<String>tutionFeeList,applicationFeeList,countryListName, averageProcessingList;
    private ArrayList<String>livingCostList, tutionFeeBreakupList, countryLogoList;
    /**
     * One intake list per course, kept so loadNextData can copy the matching set into the
     * adapter's list.
     */
    private ArrayList<ArrayList<Intake>> allIntakeList;
    private TextView applicationFeesTxt,tutionTxt,livingTxt;
    private String instituteId="", instituteName ="";
    private boolean isFromFav = false;
    private boolean isLiked = false;
    /**
     * Created once with the activity and only appended in GetDetails, then updated at the cursor
     * when a like request succeeds.
     */
    private ArrayList<Boolean > favList = new ArrayList<>();
    private RecyclerView recyclerView;
    private Menu myMenu;
    private IntakeAdapter adapter;
    private ArrayList<String>programLevelList;
    /**
     * The adapter keeps this exact list, so its contents are replaced in place rather than
     * assigning a new list.
     */
    private ArrayList<Intake>intakeList = new ArrayList<>();
    /**
     * Starts at -1 so the first loadNextData increment lands on index 0.
     */
    private int next = -1;
    /**
     * Holds the isSplash extra when the intent carries one, otherwise stays empty.
     */
    private String splashScreen = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_search_main);
        setToolbar();
        // Decides later whether CourseLike also sends the updateCourseFav broadcast.
        isFromFav = getIntent().getBooleanExtra("isFav", false);
        setView();
    }
    public void setView(){
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        progress = (ProgressBar) findViewById(R.id.progress);
        iconImg = (ImageView)findViewById(R.id.iconImg);
        countryName = (TextView)findViewById(R.id.countryName);
        courcetitleTxt = (TextView) findViewById(R.id.courcetitleTxt);
        subtitleTxt = (TextView) findViewById(R.id.subtitleTxt);
        subtitleTxt.setOnClickListener(this);
        discriptionTxt = (TextView)findViewById(R.id.discriptionTxt);
        durationTxt = (TextView)findViewById(R.id.durationTxt);
        processingTimeTxt = (TextView)findViewById(R.id.processingTimeTxt);
        status = (LinearLayout) findViewById(R.id.status);
        likeImg = (ImageView) findViewById(R.id.likeImg);
        likeImg.setOnClickListener(this);
        otherTxt = (TextView) findViewById(R.id.otherTxt);
        splTxt = (TextView)findViewById(R.id.splTxt);
        program_level = (TextView)findViewById(R.id.program_level);
        tutionTxt = (TextView) findViewById(R.id.tutionTxt);
        applicationFeesTxt = (TextView) findViewById(R.id.applicationFeesTxt);
        livingTxt = (TextView) findViewById(R.id.livingTxt);
        breakTxt = (TextView)findViewById(R.id.breakTxt);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(QuickSearchMainActivity.this);
        recyclerView = (RecyclerView)findViewById(R.id.intakeRecycler);
        // Disabled so the intake list scrolls together with the surrounding NestedScrollView
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new IntakeAdapter(QuickSearchMainActivity.this, intakeList);
        recyclerView.setAdapter(adapter);
        // Without a connection no fetch happens and the course lists stay null; the click handlers
        // test for null before indexing them.
        if(AppUtils.isConnectingToInternet(QuickSearchMainActivity.this)){
            GetDetails(QuickSearchMainActivity.this);
        }else {
            AppUtils.toast(QuickSearchMainActivity.this, "No internet connection");
        }
        interested_btn = (Button) findViewById(R.id.interested);
        notInterested_btn = (Button)findViewById(R.id.notInterested);
        interested_btn.setOnClickListener(this);
        notInterested_btn.setOnClickListener(this);
    }
    private void setToolbar(){
        if(getIntent().hasExtra("isSplash")){
            splashScreen = getIntent().getStringExtra("isSplash");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }

        });
        toolbar.setTitle("Quick Search");
    }

    /**
     * Posts user_id, course_id and the interested flag ("Y" or "N" from onClick) form-encoded;
     * only a response Code of 200 advances to the next course, otherwise the same course stays
     * shown.
     */
    private void SendInterestedCourse(String courseId, String isIntrested) {
        progress.setVisibility(View.VISIBLE);
        String postData = "";
        try {
        // If encoding throws, postData keeps its empty value and the request is still sent.
        postData = "user_id=" + URLEncoder.encode(AppPreferences.getID(QuickSearchMainActivity.this), "UTF-8") +
                "&course_id=" + URLEncoder.encode(courseId, "UTF-8") +
                "&interested=" + URLEncoder.encode(isIntrested, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(postData);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            public void OnResponse(String s) {
                try {
                    // The progress bar is hidden before parsing so it also disappears when the
                    // response cannot be parsed.
                    progress.setVisibility(View.GONE);
                    JSONObject object = new JSONObject(s);
                    int code = object.getInt("Code");
                    if(code == 200){
                        loadNextData();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        connector.execute(new String[]{AppUtils.InterestCourseAPI});
    }

    /**
     * Fetches the quick-search course list for the current user and rebuilds every parallel list
     * from the response.
     */
    private void GetDetails(final Context context) {
        progress.setVisibility(View.VISIBLE);
        String details = "";
        try {
            details = "user_id=" + URLEncoder.encode(AppPreferences.getID(QuickSearchMainActivity.this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(details);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            public void OnResponse(String str) {
                try {
                    progress.setVisibility(View.GONE);
                    // Fresh lists are created on each response, before the code is checked.
                    courseList = new ArrayList<>();
                    courseListId = new ArrayList<>();
                    institutListName = new ArrayList<>();
                    institutListId = new ArrayList<>();
                    countryListName = new ArrayList<>();
                    durationList = new ArrayList<>();
                    descriptionList = new ArrayList<>();
                    tutionFeeList = new ArrayList<>();
                    applicationFeeList = new ArrayList<>();
                    livingCostList = new ArrayList<>();
                    tutionFeeBreakupList = new ArrayList<>();
                    programLevelList = new ArrayList<>();
                    averageProcessingList = new ArrayList<>();
                    countryLogoList = new ArrayList<>();
                    allIntakeList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(str);
                    if(jsonObject.getInt("Code") == 200){
                        coursearray = jsonObject.getJSONArray("Payload");
                        // An empty or missing payload leaves the lists empty and shows nothing; no
                        // navigation happens in that case.
                        if (coursearray != null && coursearray.length() > 0) {
                            for (int i = 0; i < coursearray.length(); i++) {
                                // Each entry must carry course_detail with every key read below; a
                                // missing key throws from getString and lands in the catch, which
                                // toasts and returns home.
                                JSONObject courseEntry = coursearray.getJSONObject(i);
                                JSONObject object = courseEntry.getJSONObject("course_detail");
                                courseList.add(object.getString("title"));
                                courseListId.add(object.getString("id"));
                                institutListName.add(object.getString("institute_name"));
                                institutListId.add(object.getString("institute_id"));
                                countryListName.add(object.getString("country"));
                                durationList.add(object.getString("duration"));
                                descriptionList.add(object.getString("description"));
                                averageProcessingList.add(object.getString("processing_time"));
                                countryLogoList.add(object.getString("country_flag"));
                                programLevelList.add(object.getString("course_level"));
                                boolean isLike = object.getBoolean("is_like");
                                // The is_like flag decides which heart image loadNextData shows
                                // and what CourseLike requests.
                                favList.add(new Boolean(isLike));
                                // This local list hides the field of the same name; it is built
                                // for one course and stored, and only copied into the adapter's
                                // list when that course is shown.
                                ArrayList<Intake> intakeList = new ArrayList<>();
                                // Courses without an intake key still get an empty list, which
                                // keeps allIntakeList aligned with the other lists.
                                if(object.has("intake")){
                                    JSONArray intakeArray = object.getJSONArray("intake");
                                    for(int j =0;j<intakeArray.length(); j++){
                                        JSONObject intakeDetail = intakeArray.getJSONObject(j);
                                        Intake intake = new Intake();
                                        intake.intake_note = intakeDetail.getString("message");
                                        intakeList.add(intake);
                                    }
                                }
                                allIntakeList.add(intakeList);
                                adapter.notifyDataSetChanged();
                                // The charges object is required; its four strings fill the fee,
                                // living cost and breakup views.
                                JSONObject chargesDetail = object.getJSONObject("charges");
                                tutionFeeList.add(chargesDetail.getString("tution_fee"));
                                applicationFeeList.add(chargesDetail.getString("application_fee"));
                                livingCostList.add(chargesDetail.getString("living_cost"));
                                tutionFeeBreakupList.add(chargesDetail.getString("tution_fee_breakup"));

                            }
                            // Shows the first course, since next moves from -1 to 0.
                            loadNextData();
                        }

                    }else {
                        // A non-200 code shows the server message and leaves for HomeActivity.
                        String message = jsonObject.getString("Message");
                        AppUtils.toast(QuickSearchMainActivity.this, message);
                        gotoHomeActivity();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppUtils.toast(QuickSearchMainActivity.this,"Some Error occurred");
                    gotoHomeActivity();
                }
            }
        });

        connector.execute(new String[]{AppUtils.QuickCourseList});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.interested:
                // next is the index of the course on screen, so the post refers to what the user
                // is looking at.
                if(AppUtils.isConnectingToInternet(QuickSearchMainActivity.this) && courseListId != null && courseListId.size() > 0) {
                    SendInterestedCourse(courseListId.get(next), "Y");
                }
                break;
            case R.id.likeImg:
                // Ignored until a course has been displayed.
                if(!TextUtils.isEmpty(courceID)){
                    if(favList != null && favList.size()>0) {
                        // Reading the stored flag first lets the CourseLike response flip isLiked
                        // for the same course; for example a stored false sends "true" and shows
                        // the adding message.
                        isLiked = favList.get(next).booleanValue();
                        // Request the opposite of the current like state
                        CourseLike(courceID, !isLiked + "");
                    }
                }
                break;
            case R.id.notInterested:
                if(AppUtils.isConnectingToInternet(QuickSearchMainActivity.this) && courseListId != null && courseListId.size() > 0) {
                    SendInterestedCourse(courseListId.get(next), "N");
                }
                break;
            case R.id.subtitleTxt:
                // Passes the current course's institute, course id, logo and favourite state to
                // the institute screen.
                if (institutListName != null && institutListName.size() > 0){
                    Intent intent = new Intent(QuickSearchMainActivity.this, InstituteDetailActivity.class);
                    intent.putExtra("instituteID", institutListId.get(next));
                    intent.putExtra("courceID", courseListId.get(next));
                    intent.putExtra("instituteName", institutListName.get(next));
                    intent.putExtra("country", courseList.get(next));
                    intent.putExtra("logo", countryLogoList.get(next));
                    intent.putExtra("isFav", favList.get(next).booleanValue());
                    startActivity(intent);
                }

                break;
            default:break;
        }
    }
    /**
     * Advances the cursor and fills every view from the lists at the new index. With three
     * courses, successive calls show indices 0, 1 and 2; the fourth makes next 3, which is not
     * below the size 3, so HomeActivity opens and this activity finishes.
     */
    private void loadNextData(){
        try{
            // The increment happens before the connectivity check, so it applies even when nothing
            // is shown.
            next = next+1;
            if(AppUtils.isConnectingToInternet(QuickSearchMainActivity.this)){
                if(courseListId.size() > next) {
                    courceID = courseListId.get(next);
                    durationTxt.setText("Duration :" + durationList.get(next));
                    courcetitleTxt.setText(courseList.get(next));
                    subtitleTxt.setText(institutListName.get(next));
                    countryName.setText(countryListName.get(next));
                    // The description is rendered as HTML markup rather than shown as raw text.
                    discriptionTxt.setText(Html.fromHtml(descriptionList.get(next)));
                    processingTimeTxt.setText("Average processing time : "+averageProcessingList.get(next));
                    countryLogo = countryLogoList.get(next);
                    // A blank flag URL skips the Picasso load, so iconImg keeps whatever image it
                    // already had.
                    if (countryLogo == null || countryLogo.trim().isEmpty()) {

                    } else {
                        Picasso.with(QuickSearchMainActivity.this).load(countryLogoList.get(next)).into(iconImg);
                    }
                    tutionTxt.setText(tutionFeeList.get(next));
                    applicationFeesTxt.setText(applicationFeeList.get(next));
                    livingTxt.setText(livingCostList.get(next));
                    breakTxt.setText(tutionFeeBreakupList.get(next));
                    program_level.setText(programLevelList.get(next));
                    // The heart image reflects the stored like state of this course.
                    if(favList.get(next).booleanValue()){
                        likeImg.setImageResource(R.drawable.fav_h);
                    }else {
                        likeImg.setImageResource(R.drawable.fav);
                    }
                    // Replacing the contents in place keeps the adapter bound to the same list
                    // object.
                    intakeList.clear();
                    intakeList.addAll(allIntakeList.get(next));
                    adapter.notifyDataSetChanged();
                    // Each new course starts at the top of the scroll view.
                    nestedScrollView.scrollTo(0,0);
                }
                else{
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    finish();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends the requested like state as the string "true" or "false" and shows a non-cancelable
     * dialog whose message matches that state until the response arrives.
     */
    private void CourseLike(String courceId, String status) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        if (status.equalsIgnoreCase("true")){
            progressDialog.setMessage("Adding this to your Favourites...");
        }else {
            progressDialog.setMessage("Removing this from your Favourites...");
        }
        progressDialog.show();
        String details = "";
        try {
            details = "user_id=" + URLEncoder.encode(AppPreferences.getID(QuickSearchMainActivity.this),"UTF-8") +
                    "&course_id=" + URLEncoder.encode(courceId,"UTF-8") +
                    "&status=" + URLEncoder.encode(status,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(details);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            public void OnResponse(String str) {
                AppLogger.logD("CourseDetailActivity", "CourseLike response " + str);
                try {
                    // Dismissal sits in its own try so a parse failure below cannot leave the
                    // dialog on screen.
                    if (progressDialog != null){
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int code = jsonObject.getInt("Code");
                    String msg = jsonObject.getString("Message");
                    // The server message is shown whatever the code is; state changes happen only
                    // on 200.
                    AppUtils.toast(QuickSearchMainActivity.this, msg);
                    if (code == 200){
                        // Flips the state that onClick loaded from favList and writes it back at
                        // the cursor, so a later click sends the opposite request.
                        isLiked = !isLiked;
                        favList.set(next,isLiked);
                        if (isLiked){
                            likeImg.setImageResource(R.drawable.fav_h);

                        }else{
                            likeImg.setImageResource(R.drawable.fav);
                            // Unliking also removes the stored row for this course from the
                            // CourceInfo table.
                            deleteUserDataFromDb(courceId);
                        }
                        // likeCourseUpdate goes out on every successful toggle; updateCourseFav
                        // only when the screen was opened with isFav set.
                        Intent intent = new Intent("likeCourseUpdate");
                        LocalBroadcastManager.getInstance(QuickSearchMainActivity.this).sendBroadcast(intent);
                        if (isFromFav){
                            updateBroadcast();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        connector.execute(new String[]{AppUtils.LikeCource});
    }
    /**
     * Opens the database, deletes the CourceInfo rows whose id column equals the given value, then
     * closes it; exceptions are printed and not passed on.
     */
    public void deleteUserDataFromDb(String countryID) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("CourceInfo", "id", countryID);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Tells local receivers of updateCourseFav that a favourite changed.
     */
    public void updateBroadcast(){

        Intent intent = new Intent("updateCourseFav");
        LocalBroadcastManager.getInstance(QuickSearchMainActivity.this).sendBroadcast(intent);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the quick-search menu, which holds the cancel action.
        getMenuInflater().inflate(R.menu.quicksearch_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Cancel closes this screen directly, without starting HomeActivity.
        if (id == R.id.quickSearchCancel) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Finishing after starting HomeActivity keeps Back from returning to this screen.
     */
    private void gotoHomeActivity(){
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }
}
