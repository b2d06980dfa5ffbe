/*
 * Runs the student home screen: it hosts one content fragment at a time in the container and
 * builds the side drawer from a menu list fetched from the server. displayFragment is the single
 * router: drawer clicks, the HomeActionListener callback and a route number passed in the launch
 * intent all arrive there as integers. The intent route waits in redirectTo until parseSideBarMenu
 * has loaded the menu, because getTitle needs menu entries to name the fragment. The same menu
 * response also fills the dashboard grid, which goes to whichever listener registered through
 * setUpdateMenuListenser. At startup the screen also reads the last known location through Play
 * services, refreshes the agent id and device token, and updates the drawer header whenever a
 * "profile" local broadcast arrives.
 */
package com.cydadex;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydadex.Activities.CountryToStudyActivity;
import com.cydadex.Activities.FullScreenActivity;
import com.cydadex.Activities.WebviewActivity;
import com.cydadex.Activities.asia.AsiaProfileActivity;
import com.cydadex.Activities.asia.ReachUsActivity;
import com.cydadex.Activities.asia.UploadDocumentActivity;
import com.cydadex.Activities.asia.YourDocumentActivity;
import com.cydadex.Activities.asia.YourProfileActivity;
import com.cydadex.Adapters.ExpandableListStudentAdapter;
import com.cydadex.Fragments.EventFragment;
import com.cydadex.Fragments.GeneralInfoFragment;
import com.cydadex.Fragments.HomeFragment;
import com.cydadex.Fragments.MatchUnmatchCoursesFragment;
import com.cydadex.Fragments.MyApplicationFragment;
import com.cydadex.Fragments.NotificationsFragment;
import com.cydadex.Fragments.ReferFragment;
import com.cydadex.Fragments.SettingsFragment;
import com.cydadex.Fragments.ShortListedFeaturedPerfectFragment;
import com.cydadex.Fragments.AgentFragment;
import com.cydadex.Fragments.MyAgentFragment;
import com.cydadex.Fragments.ScholarshipFragment;
import com.cydadex.Fragments.ShortListedCourseFragment;
import com.cydadex.Fragments.UniqueCodeFragment;
import com.cydadex.Fragments.favorites.FavoriteAgentFragment;
import com.cydadex.Fragments.favorites.FavoriteCourceFragment;
import com.cydadex.Fragments.favorites.FavoriteInstitutionFragment;
import com.cydadex.route.RouteConfig;
import com.cydadex.Listners.HomeActionListener;
import com.cydadex.Models.GridMenuData;
import com.cydadex.Models.MenuModelStudent;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;
import com.cydadex.services.GetUnicaCodeService;
import com.cydadex.services.RateUsService;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Serves as its own callback for drawer item selection, Play services connection events and
 * HomeActionListener; displayPage forwards a page number from a hosted fragment to
 * displayFragment.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, HomeActionListener {
    /**
     * Drawer header text views; the profile receiver refreshes name but not email.
     */
    private TextView name, email;
    /**
     * Drawer groups, sorted in populateExpandableList; parseSideBarMenu replaces the list only
     * when the server sends a non-empty menus array.
     */
    List<MenuModelStudent> headerList = new ArrayList<>();
    /**
     * Maps each group object to its sub-menu list, or to null for a leaf group; lookups must use
     * the same instances held in headerList.
     */
    HashMap<MenuModelStudent, List<MenuModelStudent>> childList = new HashMap<>();
    /**
     * Set by displayLocation only when the geocoder reports a country, and then holds the locality
     * exactly as returned, which can be null.
     */
    public String CURRENT_ADDRESS_LOCALITY = "";
    ExpandableListView expandableListView;
    ExpandableListStudentAdapter expandableListAdapter;
    private CircleImageView profile_img;
    private RelativeLayout relativeLayoutHeader;
    private FragmentManager fragmentManager = null;
    public static boolean isQuickSearchListHasData;
    public ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    private ImageView backgroundImageHeader;
    ProgressDialog progressDialog;
    /**
     * Dashboard cards built by parseSideBarMenu from menu items whose "dashboard" field is "Y".
     */
    ArrayList<GridMenuData> gridMenuData;

    /**
     * True for the 2000 ms after a back press on the last back stack entry; a second press inside
     * that window finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private CoordinatorLayout coordinatorLayout;

    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;

    /**
     * Request code given to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    /**
     * Receives the dashboard grid after each non-empty menu parse; parseSideBarMenu calls it
     * without a null check, so a fragment must register before the menu response arrives,
     * otherwise the exception is caught there and the general info links and deferred redirect are
     * skipped.
     */
    private UpdateDashboardMenu dashboardManuListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the receiver is registered before any view exists, the drawer header is
        // attached before populateExpandableList sets the adapter, and redirectTo is read before
        // displayFragment(1) starts the menu request whose callback consumes it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Listens for "profile" broadcasts for the whole life of the activity; onDestroy removes
        // the registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(Receiver, new IntentFilter("profile"));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        coordinatorLayout = findViewById(R.id.cordinatorLayout);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        expandableListView = findViewById(R.id.expandableListView);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Navigation clicks on the toolbar icon are treated as a back press.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        drawerLayout.setDrawerListener(toggle);
        toggle.setHomeAsUpIndicator(getDrawerToggleDelegate().getThemeUpIndicator());
        toggle.syncState();
        navigationView =  findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        fragmentManager = getSupportFragmentManager();
        // Inflated with no parent and added as a header row of the drawer list, so the profile
        // block scrolls with the menu entries.
        View headerView = getLayoutInflater().inflate(R.layout.nav_header_main, null);
        initView(headerView);
        expandableListView.addHeaderView(headerView);
        Intent intent = getIntent();
        // The launch route arrives as an int extra; 0 means none, and a missing extra also gives
        // 0.
        if(intent!=null) {
            redirectTo = intent.getIntExtra("activityToBeOpened", 0);
        }
        // Route 1 is the home screen, which is opened on the next line anyway, so keeping it would
        // only repeat the same navigation after the menu loads; for example an extra of 5 stays
        // set and parseSideBarMenu opens route 5 once the menu has arrived.
        if (redirectTo == 1) {
            redirectTo = 0;
        }
        displayFragment(1);
        // The location client is built only when Play services are usable; otherwise
        // mGoogleApiClient stays null and onStart skips connecting.
        if (checkPlayServices()) {
            buildGoogleApiClient();
        }
        // Spinner shown by getUploadStatus while the document list is fetched; it cannot be
        // dismissed by touching outside.
        progressDialog = new ProgressDialog(this,2);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Checking Document, Please wait...");
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);

        // Offline, the agent id and device token are not refreshed on this launch, and only a
        // toast is shown.
        if (AppUtils.isConnectingToInternet(this)) {
            GetAgentDetails();
            sendRegistrationToServer(AppPreferences.getToken(this));
        }else {
            AppUtils.toast(this, "No Network Connection");
        }

        // Started on every creation of this activity.
        startService(new Intent(this, RateUsService.class));
    }

    /**
     * Reads the route as a string extra, and when it is non-empty parses it as an integer for
     * displayFragment; a non-numeric value such as "abc" throws NumberFormatException, which is
     * printed and ignored.
     */
    private void redirectOnNotificationClick() {
        try {
            Intent intent = getIntent();
            if(intent!=null && intent.getStringExtra("activityToBeOpened")!=null && !intent.getStringExtra("activityToBeOpened").isEmpty()) {
                String redirectTo = intent.getStringExtra("activityToBeOpened");
                if ("".equals(redirectTo) && !"null".equals(redirectTo)){
                    displayFragment(1);
                } else {
                    try {
                        displayFragment(Integer.parseInt(redirectTo));
                    }catch (Exception e) {e.printStackTrace();}
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the drawer header views to the stored profile image, name and email and wires its two
     * click targets.
     */
    private void initView(View headerView) {
        profile_img =  headerView.findViewById(R.id.profile_image);
        backgroundImageHeader =  headerView.findViewById(R.id.backgroundImageHeader);
        AppPreferences.getImage(getApplicationContext());
        // The image is loaded only when a stored image is set; NO_CACHE makes Picasso skip its
        // cache lookup, so a replaced profile picture is downloaded again, and a failed load shows
        // the placeholder.
        if (!AppPreferences.getImage(getApplicationContext()).equals("")) {
            Picasso.with(getApplicationContext())
                    .load(AppPreferences.getImage(getApplicationContext()))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.profile_placeholder)
                    .into(profile_img);
            Picasso.with(getApplicationContext())
                    .load(AppPreferences.getImage(getApplicationContext()))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.profile_placeholder)
                    .into(backgroundImageHeader);
        }
        name =  headerView.findViewById(R.id.name);
        email =  headerView.findViewById(R.id.email);
        relativeLayoutHeader =  headerView.findViewById(R.id.relativeLayoutHeader);
        email.setText(AppPreferences.getEmail(getApplicationContext()));
        name.setText(AppPreferences.getName(getApplicationContext()));
        relativeLayoutHeader.setOnClickListener(view -> startActivity(new Intent(HomeActivity.this, AsiaProfileActivity.class)));
        // Opening the full screen view needs a stored image; with an empty one the tap does
        // nothing.
        profile_img.setOnClickListener(view -> {
            if (!"".equals(AppPreferences.getImage(getApplicationContext()))) {
                Intent intent = new Intent(HomeActivity.this, FullScreenActivity.class);
                intent.putExtra("image",AppPreferences.getImage(getApplicationContext()));
                startActivity(intent);
            }
        });
        getUnicacodeService();

    }

    /**
     * Starts the code service only while no unique code is stored; once one is saved, later visits
     * start nothing.
     */
    private void getUnicacodeService(){
        if(AppPreferences.getUniqueCode(this).equalsIgnoreCase("")){
            startService(new Intent(getApplicationContext(),GetUnicaCodeService.class));
        }
    }

    /**
     * Compares the class name against every running service the system reports and returns true at
     * the first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    if (doubleBackToExitPressedOnce) {
                        finish();
                    }
                    this.doubleBackToExitPressedOnce = true;
                    Snackbar.make(coordinatorLayout, "Press again to exit",
                            Snackbar.LENGTH_SHORT).show();
                    // Clears the flag after 2000 ms, so two presses further apart only show the
                    // prompt twice.
                    new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
                } else if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                } else {
                    super.onBackPressed();
                }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home/up button takes the same path as the hardware back key.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every item is reported as handled without acting on it; drawer navigation goes through the
     * expandable list listeners set in populateExpandableList instead.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return true;
    }


    /**
     * Returns the fragment at the top of the support back stack, or null when the stack is empty;
     * this works because changeFragment uses the same string as the fragment tag and the back
     * stack entry name.
     */
    private Fragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            return fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
        }
        else {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Receiver != null) {
            LocalBroadcastManager.getInstance(HomeActivity.this).unregisterReceiver(Receiver);
        }
    }

    /**
     * Stores the locality of the last known location, or asks to turn on GPS
     * when no location is known.
     * */
    private void displayLocation() {
        // Without fine or coarse location permission the method returns silently; no permission
        // request is made here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED  &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The fused provider gives its cached last location, which is null when none is known yet.
        mLastLocation = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            double latitude = mLastLocation.getLatitude();
            double longitude = mLastLocation.getLongitude();

            Geocoder geocoder;
            List<Address> addresses;
            // Address names are requested for the US locale regardless of device language.
            geocoder = new Geocoder(this, Locale.US);

            try {
                // Asks for at most one address; an IOException is printed and the stored locality
                // stays as it was.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);

                if(addresses != null && addresses.size()>0) {
                    String cityName = addresses.get(0).getLocality();
                    String country = addresses.get(0).getCountryName();

                    // Only the country is checked, so a result with a country but no locality
                    // stores null as the city.
                    if (country != null) {
                        CURRENT_ADDRESS_LOCALITY = cityName;
                        AppPreferences.setUserLocation(this,cityName);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // With no known location, the prompt appears only when the GPS provider is off; with
            // GPS on nothing else happens until the next connection.
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setMessage("Please turn on the GPS.");
                // Accepting records in preferences that GPS was requested and opens the system
                // location settings; Cancel only closes the dialog.
                alertBuilder.setPositiveButton("Ok", (dialog, which) -> {
                    dialog.dismiss();
                    AppPreferences.setIsGpsOn(HomeActivity.this, true);
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                });
                alertBuilder.setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                });
                AlertDialog alertDialog = alertBuilder.create();
                alertDialog.show();

            }
        }
    }

    /**
     * Method to build google api client
     * */
    protected synchronized void buildGoogleApiClient() {
        // Registers this activity for connection callbacks and adds the location API; the
        // connection itself starts in onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Method to verify google play services on the device
     * */
    private boolean checkPlayServices() {
        // Returns false whenever Play services are not ready: a fixable problem shows the system
        // dialog, anything else shows a toast and finishes the activity.
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient!=null){
            mGoogleApiClient.connect();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the check on every resume, so the error dialog reappears until the problem is
        // resolved.
        checkPlayServices();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Runs the location lookup each time the client connects.
        displayLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Once connection is lost, try to connect to Google services again
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /*--Receiver For updating profile   */
    private BroadcastReceiver Receiver = new BroadcastReceiver() {
        // Any "profile" broadcast reloads the header image and name from preferences; its intent
        // content is not read.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AppPreferences.getImage(getApplicationContext()).equals("")) {
                Picasso.with(getApplicationContext())
                        .load(AppPreferences.getImage(getApplicationContext()))
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.profile_placeholder)
                        .into(profile_img);
            Picasso.with(getApplicationContext())
                    .load(AppPreferences.getImage(getApplicationContext()))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.profile_placeholder)
                    .into(backgroundImageHeader);
            }
            if (name != null) {
                name.setText(AppPreferences.getName(getApplicationContext()));
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            // Focus may have moved during dispatch, so the newly focused view is measured when
            // there is one.
            View w = getCurrentFocus() != null ? getCurrentFocus() : v;
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen position into the view's parent coordinates; for a view at
            // screen x 100 with left 20, a touch at raw x 50 gives 50 + 20 - 100 = -30, which is
            // left of 20, so the touch counts as outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Only the release of the touch triggers hiding, not the press or moves.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(w.getWindowToken(), 0);
            }
        }
        return ret;
    }


    /**
     * Requests the drawer and dashboard menu for the stored user and agent ids.
     */
    private void getAsiaSideMenuList() {
        String param = "";
        // If building the encoded parameters throws, the request is sent with an empty parameter
        // string.
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(this),"UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this),"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(param);
        // On Code "200" the menu is parsed; the list is rebuilt in any case from whatever
        // headerList holds, but if the response is not valid JSON both steps are skipped.
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e(response);
                JSONObject jsonObject = new JSONObject(response);
                if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {
                    parseSideBarMenu(jsonObject);
                }
                populateExpandableList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(new String[]{AppUtils.AsiaStudentsidemenu});
    }

    /**
     * Pending launch route; 0 means none, and most displayFragment branches reset it to 0 once
     * they run.
     */
    int redirectTo = 0;
    /**
     * Parses Payload.menus into drawer groups with their children and into dashboard cards, then
     * performs any pending redirect. Missing string fields default to "", missing numbers to 0,
     * and an empty "action" becomes 0; a non-numeric action throws, and the outer catch then
     * abandons the rest of the parse including the redirect.
     */
    public void parseSideBarMenu(JSONObject jsonObject){
        try{
            if(jsonObject.has("Payload")){
                JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                if(payloadObject.has("menus")){
                    JSONArray dataArray = payloadObject.getJSONArray("menus");
                    if (dataArray.length() > 0) {
                        // Replaced only for a non-empty menus array, so an empty array keeps the
                        // previous menu and grid.
                        headerList = new ArrayList<>();
                        childList = new HashMap<>();
                        gridMenuData = new ArrayList<>();
                        // The color index wraps around; with four colors, six cards get colors 0,
                        // 1, 2, 3, 0, 1. The card index never wraps, so the number of dashboard
                        // items must not exceed the length of dashboardCardArray.
                        int dashborad_color_counter = 0;
                        int dashborad_card_counter = 0;
                        for (int k = 0; k < dataArray.length(); k++) {
                            JSONObject jsonObject1 = dataArray.getJSONObject(k);
                            String name = "";
                            if(jsonObject1.has("name")) {
                                name = jsonObject1.getString("name");
                            }
                            String type = "";
                            if(jsonObject1.has("type")) {
                                type = jsonObject1.getString("type");
                            }
                            String dashboard = "";
                            if(jsonObject1.has("dashboard")) {
                                dashboard = jsonObject1.getString("dashboard");
                            }
                            int action = 0;
                            if(jsonObject1.has("action")){
                                String actionStr = jsonObject1.getString("action");
                                if(!"".equalsIgnoreCase(actionStr)) {
                                    action = Integer.parseInt(actionStr);
                                }
                            }
                            String icon = "";
                            if(jsonObject1.has("icon")) {
                                icon = jsonObject1.getString("icon");
                            }
                            String icon_colored = "";
                            if(jsonObject1.has("icon_colored")) {
                                icon_colored = jsonObject1.getString("icon_colored");
                            }
                            String url = "";
                            if(jsonObject1.has("url")) {
                                url = jsonObject1.getString("url");
                            }
                            String navigation = "";
                            if(jsonObject1.has("navigation")) {
                                navigation = jsonObject1.getString("navigation");
                            }
                            int navigation_order = 0;
                            if(jsonObject1.has("navigation_order")) {
                                navigation_order = jsonObject1.getInt("navigation_order");
                            }
                            int dashboard_order = 0;
                            if(jsonObject1.has("dashboard_order")) {
                                dashboard_order = jsonObject1.getInt("dashboard_order");
                            }
                            // Stays null when sub_menus is absent or empty, which makes the group
                            // a leaf.
                            List<MenuModelStudent> menuModelList = null;
                            if (jsonObject1.has("sub_menus")) {
                                JSONArray jsonArray = jsonObject1.getJSONArray("sub_menus");
                                if (jsonArray.length() > 0) {
                                    menuModelList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject rec = jsonArray.getJSONObject(i);
                                        String name11 = "";
                                        if(rec.has("name")) {
                                            name11 = rec.getString("name");
                                        }
                                        String type11 = "";
                                        if(rec.has("type")) {
                                            type11 = rec.getString("type");
                                        }
                                        String dashboard11 = "";
                                        if(rec.has("dashboard")) {
                                            dashboard11 = rec.getString("dashboard");
                                        }
                                        int action11 = 0;
                                        if(rec.has("action")){
                                            String actionStr = rec.getString("action");
                                            if(!"".equalsIgnoreCase(actionStr)) {
                                                action11 = Integer.parseInt(actionStr);
                                            }
                                        }
                                        String icon11 = "";
                                        if(rec.has("icon")) {
                                            icon11 = rec.getString("icon");
                                        }
                                        String icon_colored11 = "";
                                        if(rec.has("icon_colored")) {
                                            icon_colored11 = rec.getString("icon_colored");
                                        }
                                        String url11 = "";
                                        if(rec.has("url")) {
                                            url11 = rec.getString("url");
                                        }
                                        // Children are created as non-group entries with both
                                        // order values 0.
                                        menuModelList.add(new MenuModelStudent(action11, name11, icon11, icon_colored11, false, false, url11, false,type11,dashboard11,0,0));
                                        if("Y".equalsIgnoreCase(dashboard11)){

                                        }
                                    }

                                }
                            }
                            // Only items whose navigation is exactly "Y" (case-sensitive) enter
                            // the drawer; the dashboard check below is independent, so one item
                            // can appear in both.
                            if ("Y".equals(navigation)) {
                                MenuModelStudent menuModel = new MenuModelStudent(action, name, icon, icon_colored, true, menuModelList != null, url, false,type,dashboard,navigation_order,dashboard_order);
                                headerList.add(menuModel);
                                // Leaf groups map to null, which the child click listener and
                                // getTitle both check for.
                                if (!menuModel.hasChildren) {
                                    childList.put(menuModel, null);
                                } else {
                                    childList.put(menuModel, menuModelList);
                                }
                            }

                            if("Y".equals(dashboard)) {
                                gridMenuData.add(new GridMenuData(action, name, icon, type, url, AppUtils.dashboardColor.get(dashborad_color_counter),
                                        navigation_order, dashboard_order,AppUtils.dashboardCardArray[dashborad_card_counter]));
                                dashborad_card_counter++;
                                dashborad_color_counter++;
                                if(dashborad_color_counter==AppUtils.dashboardColor.size()){
                                    dashborad_color_counter = 0;
                                }
                            }

                        }
                        // The grid is saved to shared preferences and pushed to the registered
                        // listener only after the whole array has been parsed.
                        AppUtils.saveGridMenuToSharedPrefs(this,gridMenuData);
                        dashboardManuListener.updateDashboardMenu(gridMenuData);
                    }

                    // Stored as the raw string taken from the payload.
                    if(payloadObject.has("general_info_links")){
                        AppUtils.setGeneralInfoList(this,payloadObject.getString("general_info_links"));
                    }
                }
            }

            // Runs after the menu is in place so displayFragment can resolve the route's title; it
            // also runs when the response had no menus, as long as nothing threw.
            if (redirectTo != 0){
                displayFragment(redirectTo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter over the current groups and wires click routing. Sorting uses
     * MenuModelStudent's own ordering, and if it throws the unsorted order is kept.
     */
    private void populateExpandableList() {
        try {
            Collections.sort(headerList);
        }catch (Exception e){
            e.printStackTrace();
        }

        expandableListAdapter = new ExpandableListStudentAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);

        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            // Only leaf groups navigate: type "W" opens the in-app web page, "EW" hands the URL to
            // an external viewer, and any other type is treated as a route number; an empty URL
            // makes the click do nothing.
            if (headerList.get(groupPosition).isGroup && !headerList.get(groupPosition).hasChildren) {
                if("W".equalsIgnoreCase(headerList.get(groupPosition).getType())){
                    if(!"".equalsIgnoreCase(headerList.get(groupPosition).getUrl())){
                        WebviewActivity.openPage(HomeActivity.this, headerList.get(groupPosition).getMenuName(), headerList.get(groupPosition).getUrl());
                    }
                }else if("EW".equalsIgnoreCase(headerList.get(groupPosition).getType())){
                    if(!"".equalsIgnoreCase(headerList.get(groupPosition).getUrl())){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(headerList.get(groupPosition).getUrl())));
                    }
                }else {
                    displayFragment(headerList.get(groupPosition).id);
                }
            }
            // Marks the clicked group as selected and clears every group whose name differs from
            // it; groups sharing its name keep their previous state.
            for (int i = 0; i < headerList.size(); i++) {
                MenuModelStudent headerList1 = headerList.get(i);
                if(headerList.get(groupPosition).getMenuName().equalsIgnoreCase(headerList1.getMenuName())){
                    headerList.get(groupPosition).setSelected(true);
                }else {
                    headerList.get(i).setSelected(false);
                }
            }
            expandableListAdapter.updateData(headerList);
            // Returning false lets the list expand or collapse groups that have children.
            return false;
        });

        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // Children are found through the clicked group object; the same "W" / "EW" / route
            // rules as for groups apply.
            if (childList.get(headerList.get(groupPosition)) != null) {
                MenuModelStudent model = childList.get(headerList.get(groupPosition)).get(childPosition);
                if("W".equalsIgnoreCase(model.getType())){
                    if(!"".equalsIgnoreCase(model.getUrl())){
                        WebviewActivity.openPage(HomeActivity.this, model.getMenuName(), model.getUrl());
                    }
                }else if("EW".equalsIgnoreCase(model.getType())){
                    if(!"".equalsIgnoreCase(model.getUrl())){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl())));
                    }
                }else {
                    displayFragment(model.id);
                }
            }
            return false;
        });
        // Marks Home after each rebuild because the menuSelection call in the first
        // displayFragment(1) ran before the adapter existed.
        menuSelection("Home");
    }
    /**
     * Fetches the document list silently and keeps the raw response in documentJson for route 5.
     */
    private void getUploadStatusCall() {
        String param = "";
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(this),"UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this),"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(param);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                documentJson = response;
                L.e(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(new String[]{AppUtils.DocumentList});
    }
    /**
     * Shows the spinner, fetches the document list and opens the upload screen when any uploaded
     * document has status true, otherwise the document list screen; both receive the raw response.
     */
    private void getUploadStatus() {
        if (progressDialog!=null){
            progressDialog.show();
        }
        String param = "";
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(this),"UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this),"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(param);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                documentJson = response;
                L.e(response);
                SystemClock.sleep(500);
                JSONObject jsonObject = new JSONObject(response);
                boolean isDocuments = false;
                // A non-200 code, a missing Payload or uploded_documents, or an empty array shows
                // the server Message and opens nothing; the finally block still dismisses the
                // spinner after these returns.
                if("200".equalsIgnoreCase(jsonObject.getString("Code"))){
                    if(jsonObject.has("Payload")){
                        JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                        if(payloadObject.has("uploded_documents")){
                            JSONArray dataArray = payloadObject.getJSONArray("uploded_documents");
                            if(dataArray.length()>0){
                                // Stops at the first true status; for
                                // [{status:false},{status:true}] the second entry sets the flag
                                // and UploadDocumentActivity opens. A status that org.json cannot
                                // read as a boolean throws, and no screen opens.
                                for(int i=0;i<dataArray.length();i++){
                                    JSONObject dataObj = dataArray.getJSONObject(i);
                                    if(dataObj.has("status") && dataObj.getBoolean("status")){
                                        isDocuments = true;
                                        break;
                                    }
                                }
                            }else {
                                Toast.makeText(this,jsonObject.getString("Message"),Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }else {
                            Toast.makeText(this,jsonObject.getString("Message"),Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else {
                        Toast.makeText(this,jsonObject.getString("Message"),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else {
                    Toast.makeText(this,jsonObject.getString("Message"),Toast.LENGTH_SHORT).show();
                    return;
                }
                if(isDocuments){
                    Intent intent = new Intent(this, UploadDocumentActivity.class);
                    intent.putExtra("response",response);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, YourDocumentActivity.class);
                    intent.putExtra("response",response);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
            }
        });
        serverConnector.execute(new String[]{AppUtils.DocumentList});
    }

    /**
     * Raw document list response, "" until the first fetch completes; both document requests
     * overwrite it, so route 5 passes "" if it runs before any response.
     */
    String documentJson = "";

    /**
     * Routes a page number to a fragment or activity, titled by the matching menu entry. Before
     * the menu loads getTitle returns "", which is why a launch route waits in redirectTo. Every
     * branch ends by marking the title in the drawer and closing it.
     */
    public void displayFragment(int pos) {
        String tag1 = getTitle(pos);
        // Route 1 refetches the menu and document list each time, which also re-runs any pending
        // redirect; it is the only named branch that leaves redirectTo as it is.
        if (pos == 1) {
            changeFragment(HomeFragment.newInstance(listner, "Home"), "Home");
            if (AppUtils.isConnectingToInternet(this)){
                getAsiaSideMenuList();
                getUploadStatusCall();
            }else {
                Toast.makeText(HomeActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }else if (pos == 2) {
            redirectTo = 0;
            Intent intent = new Intent(this, YourProfileActivity.class);
            intent.putExtra("isEdit",true);
            intent.putExtra("title",tag1);
            startActivity(intent);
        }else if (pos == 3) {
            redirectTo = 0;
            changeFragment(MatchUnmatchCoursesFragment.newInstance(tag1), tag1);
        } else if (pos == 4 || pos == RouteConfig.Student.ROUTE_MY_APPLICATION) {
            redirectTo = 0;
            changeFragment(MyApplicationFragment.newInstance(tag1), tag1);
        } else if (pos == 5) {
            redirectTo = 0;
            changeFragment(ShortListedFeaturedPerfectFragment.newInstance(tag1,documentJson), tag1);
        } else if (pos == 6) {
            redirectTo = 0;
            changeFragment(ReferFragment.newInstance(tag1), tag1);
        }else if (pos == 7) {
            redirectTo = 0;
            Intent intent = new Intent(this, CountryToStudyActivity.class);
            intent.putExtra("title",tag1);
            startActivity(intent);
        }else if (pos == 8) {
            redirectTo = 0;
            Intent intent = new Intent(this, ReachUsActivity.class);
            intent.putExtra("title",tag1);
            startActivity(intent);
        }else if (pos == 9) {
            redirectTo = 0;
            // Opens nothing directly; getUploadStatus chooses the document screen after its
            // response.
            getUploadStatus();
        }else if (pos == 11) {
            redirectTo = 0;
            changeFragment(com.cydadex.Fragments.asia.AsiaEventFragment.newInstance(), tag1);
        }else if (pos == 12) {
            redirectTo = 0;
            changeFragment(GeneralInfoFragment.newInstance(tag1), tag1);
        }else if (pos == 13) {
            redirectTo = 0;
            changeFragment(SettingsFragment.newInstance(tag1), tag1);
        }else if (pos == 16) {
            redirectTo = 0;
            changeFragment(NotificationsFragment.newInstance("Notifications"), tag1);
        }else if (pos == RouteConfig.Student.ROUTE_SCHOLARSHIP) {
            redirectTo = 0;
            changeFragment(ScholarshipFragment.newInstance(), tag1);
        }else if (pos == RouteConfig.Student.ROUTE_QR_CODE) {
            redirectTo = 0;
            changeFragment(UniqueCodeFragment.newInstance(tag1), tag1);
        }else if (pos == RouteConfig.Student.ROUTE_AGENTS) {
            redirectTo = 0;
            changeFragment(AgentFragment.newInstance(), tag1);
        }else if (pos == RouteConfig.Student.ROUTE_MY_AGENT_LIST) {
            redirectTo = 0;
            changeFragment(MyAgentFragment.newInstance(tag1), tag1);
        }else if (pos == RouteConfig.Student.ROUTE_FAVORITE_AGENTS) {
            redirectTo = 0;
            changeFragment(FavoriteAgentFragment.newInstance(), tag1);
        }else if (pos == RouteConfig.Student.ROUTE_FAVORITE_COURSES) {
            redirectTo = 0;
            changeFragment(FavoriteCourceFragment.newInstance(tag1), tag1);
        }else if (pos == RouteConfig.Student.ROUTE_FAVORITE_INSTITUTIONS) {
            redirectTo = 0;
            changeFragment(FavoriteInstitutionFragment.newInstance(tag1, ""), tag1);
        }else if (pos == RouteConfig.Student.ROUTE_APPLY_SHORTLISTED) {
            redirectTo = 0;
            changeFragment(ShortListedCourseFragment.newInstance(tag1), tag1);
        }else {
            // Any number matching no branch shows Home with the tag "Home", and redirectTo is left
            // unchanged.
            changeFragment(HomeFragment.newInstance(listner, "Home"), "Home");
            tag1 = "Home";
        }
        menuSelection(tag1);
        DrawerLayout  drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Navigation callback handed to HomeFragment; it does nothing.
     */
    private HomeFragment.changeNavigation listner = i -> {};

    /**
     * Replaces the container content and pushes a back stack entry named with the same tag, which
     * getCurrentFragment relies on.
     */
    public void changeFragment(Fragment fragment, String tag) {
        fragmentManager.beginTransaction().replace(R.id.container, fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setUpdateMenuListenser(UpdateDashboardMenu listenser){
        this.dashboardManuListener = listenser;
    }

    @Override
    public void displayPage(int pageNo) {
            displayFragment(pageNo);
    }

    /**
     * Selects every group whose name matches case-insensitively and clears the rest; before the
     * adapter exists it changes nothing.
     */
    public void menuSelection(String name) {
        try{
            if(headerList!=null && expandableListAdapter!=null) {
                for (int i = 0; i < headerList.size(); i++) {
                    MenuModelStudent headerList1 = headerList.get(i);
                    if (name.equalsIgnoreCase(headerList1.getMenuName())) {
                        headerList.get(i).setSelected(true);
                    } else {
                        headerList.get(i).setSelected(false);
                    }
                }
            }
            if(expandableListAdapter!=null){
                expandableListAdapter.updateData(headerList);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the name of the menu entry whose id equals pos, searching groups and their children;
     * the last match wins, so a child with the same id as an earlier group overrides it, and ""
     * comes back when nothing matches or the menu is not loaded.
     */
    public String getTitle(int pos){
        String menuName = "";
        try{
            if(headerList!=null && headerList.size()>0) {
                for (int i = 0; i < headerList.size(); i++) {
                    MenuModelStudent menuModelStudent = headerList.get(i);
                    if(pos==menuModelStudent.getId())
                        menuName = menuModelStudent.getMenuName();
                    if(childList.get(menuModelStudent)!=null)
                        for (MenuModelStudent child : childList.get(menuModelStudent))
                            if(pos==child.getId())
                                menuName = child.getMenuName();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return menuName;
    }

    /**
     * Reads the published version from the Google Play store page of this package and offers an
     * update when it differs from the hard-coded version string.
     */
    private class CheckVersionUpdatedVersion extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Takes the own text of the eighth element matching the selector; any failure,
            // including fewer than eight matches, yields null.
            String newVersion = null;
            try {
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + HomeActivity.this.getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                Elements element = document.select(".hAyfc .htlgb");
                newVersion = element.get(7).ownText();
            } catch (Exception e) {
                return null;
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String value) {
            // The dialog needs a non-null value that differs from the fixed version and the stored
            // "show" flag; clearing the flag afterwards keeps it from appearing again until the
            // flag is set elsewhere.
            if (value != null) {
                if(!"1.3".equalsIgnoreCase(value)){
                    if("show".equalsIgnoreCase(AppUtils.getAppUpdateDailog(getApplicationContext()))) {
                        showForceUpdateDialog();
                        AppUtils.setAppUpdateDailog(getApplicationContext(),"");
                    }
                }
            }
        }
    }

    /**
     * Not cancelable by back or outside touch; OK opens the store listing for this package, and
     * Not Now only closes the dialog. Exceptions while building or showing the dialog are
     * swallowed.
     */
    public void showForceUpdateDialog() {
        try {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(HomeActivity.this);
            builder.setTitle("New Update Available!");
            builder.setMessage("There is newer version of this application available, click OK to upgrade now.");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", (dialog, which) -> {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + HomeActivity.this.getPackageName())));
                dialog.cancel();
            });
            builder.setNegativeButton("Not Now", (dialog, which) -> {
                dialog.cancel();
            });
            builder.show();
        } catch (Exception e) {

        }
    }


    /**
     * Sends a GET request to a fixed configuration endpoint and, on Code 200, stores
     * Payload.app_agent_id as the agent id used by later requests. The menu and document requests
     * started by displayFragment(1) in onCreate go out before this one, so they carry the agent id
     * stored before this launch.
     */
    private void GetAgentDetails() {
        String param = "";
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(this),"UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this),"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://agents.example/apknew/rest/agents/client/configurations.php";
        ServerConnector serverConnector = new ServerConnector(param);
        serverConnector.setIsget(true);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e("Agent Details : "+response);
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("Code");
                if(code==200) {
                    jsonObject.getString("Message");
                    if (jsonObject.has("Payload")) {
                        JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                        if (payloadObject.has("app_agent_id")) {
                            AppPreferences.setAgentID(this, payloadObject.getString("app_agent_id"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(new String[]{url});
    }

    /**
     * Registers the device token for a logged-in user, sending user id, user type, token, device
     * type "A" and agent id; the response is only logged, and nothing is sent when no user is
     * logged in.
     */
    private void sendRegistrationToServer(String refreshedToken) {
        if(AppPreferences.isUserLoggedIn(this)) {
            try {
                String param = "";
                String deviceType = "A";
                try {
                    param = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                            "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8") +
                            "&deviceToken=" + URLEncoder.encode(refreshedToken, "UTF-8") +
                            "&deviceType=" + URLEncoder.encode(deviceType, "UTF-8") +
                            "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ServerConnector serverConnector = new ServerConnector(param);
                serverConnector.setDataDowmloadListner(response -> L.e("Token Response: " + response));
                serverConnector.execute(new String[]{AppUtils.UpdateTokenAPI});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by the dashboard host, which receives the full card list after each non-empty
     * menu parse.
     */
    public interface UpdateDashboardMenu{
        void updateDashboardMenu(ArrayList<GridMenuData> gridMenuData);
    }

}
