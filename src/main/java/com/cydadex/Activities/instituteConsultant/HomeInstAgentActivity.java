package com.cydadex.Activities.instituteConsultant;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cydadex.Activities.LoginActivity;
import com.cydadex.Activities.WebviewActivity;
import com.cydadex.Fragments.ScanStudentQRFragment;
import com.cydadex.Fragments.UnscheduledMeetingsFragment;
import com.cydadex.Fragments.ViewBusinessCardsFragment;
import com.cydadex.Fragments.organizationRelatedFragments.MeetingReportFragment;
import com.cydadex.Fragments.organizationRelatedFragments.MyScheduleFragment;
import com.cydadex.Fragments.organizationRelatedFragments.NotificationAgentFragment;
import com.cydadex.Fragments.organizationRelatedFragments.ParticipantsAllEventsFragment;
import com.cydadex.Fragments.organizationRelatedFragments.ViewParticipantsAllReceivedSentFragment;
import com.cydadex.Fragments.student.AllStudentParticipantsFragment;
import com.cydadex.Models.menu.MenuNavigation;
import com.cydadex.Models.menu.MenuPayload;
import com.cydadex.Models.menu.MenuResponse;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.log.L;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Home of institutions and consultants (user type I / A) at an event fair: a drawer menu, fetched from the
 * server, of their pages (scan QR codes, schedule, participants, meeting report, students, business cards,
 * notifications...). Push notifications open it with "activityToBeOpened" = "ParticipantDetail" or
 * "EXPRESSION_RECORD_REQUEST".
 */
public class HomeInstAgentActivity extends AppCompatActivity {

    // page ids, the "action" of the side menu items
    private static final int ROUTE_SCAN_QR_CODE = 1;
    private static final int ROUTE_MY_SCHEDULE = 2;
    private static final int ROUTE_PARTICIPANTS = 3;
    private static final int ROUTE_MEETING_REPORT = 4;
    private static final int ROUTE_RECORD_EXPRESSION = 5;
    private static final int ROUTE_STUDENTS = 6;
    private static final int ROUTE_UNSCHEDULED_MEETINGS = 7;
    private static final int ROUTE_BUSINESS_CARDS = 8;
    private static final int ROUTE_UPLOAD_BUSINESS_CARD = 9;
    private static final int ROUTE_NOTIFICATIONS = 10;
    private static final int ROUTE_LOGOUT = 11;

    public ActionBarDrawerToggle toggle;
    // title of the record-expression page (ParticipantsAllEventsFragment)
    public String participantAllEventTitle = "Participant (ALL EVENT)";

    private DrawerLayout drawerLayout;
    private ListView lv_menu;
    private FragmentManager fragmentManager;
    private ArrayList<MenuNavigation> menus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_inst_agent);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.setToolbarNavigationClickListener(view -> onBackPressed());
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        ((TextView) findViewById(R.id.tv_name)).setText(AppPreferences.getName(this));
        ((TextView) findViewById(R.id.tv_email)).setText(AppPreferences.getEmail(this));
        lv_menu = (ListView) findViewById(R.id.lv_menu);
        lv_menu.setOnItemClickListener((parent, view, position, id) -> openMenu(menus.get(position)));

        fragmentManager = getSupportFragmentManager();
        displayFragment(ROUTE_SCAN_QR_CODE);
        if (AppUtils.isConnectingToInternet(this)) {
            getSideMenu();
        } else {
            AppUtils.toast(this, "No Network Connection");
        }
        redirectOnNotificationClick(getIntent());
    }

    // pages that push notifications ask for
    private void redirectOnNotificationClick(Intent intent) {
        String page = intent.getStringExtra("activityToBeOpened");
        if ("ParticipantDetail".equals(page)) {
            Intent detail = new Intent(this, ParticipantDetailsActivity.class);
            detail.putExtra("eventId", intent.getStringExtra("eventId"));
            detail.putExtra("participantId", intent.getStringExtra("participantId"));
            startActivity(detail);
        } else if ("EXPRESSION_RECORD_REQUEST".equals(page)) {
            Intent record = new Intent(this, RecordExpressionActivity.class);
            record.putExtra("mandatory event id", intent.getStringExtra("mandatory_event_id"));
            record.putExtra("participant id", intent.getIntExtra("participant_id", 0));
            startActivity(record);
        }
    }

    private void getSideMenu() {
        String param = "";
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(param);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e("Side menu : " + response);
                MenuResponse menuResponse = new Gson().fromJson(response, MenuResponse.class);
                if (menuResponse.getCode() == 200 && menuResponse.getPayload() != null) {
                    MenuPayload payload = menuResponse.getPayload();
                    if (!payload.getEvent_id().isEmpty()) {
                        AppPreferences.setMandatoryEventId(this, payload.getEvent_id());
                    }
                    if (payload.getMenus() != null) {
                        populateMenu(payload.getMenus());
                    }
                } else {
                    AppUtils.toast(this, menuResponse.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.InsAgentSideMenu);
    }

    private void populateMenu(ArrayList<MenuNavigation> menuList) {
        menus = menuList;
        ArrayList<String> names = new ArrayList<>();
        for (MenuNavigation menu : menus) {
            names.add(menu.getName());
            if (getPageId(menu) == ROUTE_RECORD_EXPRESSION) {
                participantAllEventTitle = menu.getName();
            }
        }
        lv_menu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void openMenu(MenuNavigation menu) {
        if ("W".equalsIgnoreCase(menu.getType())) {
            if (menu.getUrl() != null && !menu.getUrl().isEmpty()) {
                WebviewActivity.openPage(this, menu.getName(), menu.getUrl());
            }
        } else if ("EW".equalsIgnoreCase(menu.getType())) {
            if (menu.getUrl() != null && !menu.getUrl().isEmpty()) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(menu.getUrl())));
            }
        } else {
            displayFragment(getPageId(menu));
        }
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private int getPageId(MenuNavigation menu) {
        try {
            return Integer.parseInt(menu.getAction());
        } catch (Exception e) {
            return 0;
        }
    }

    private void displayFragment(int pageId) {
        String mandatoryEventId = AppPreferences.getMandatoryEventId(this);
        if (pageId == ROUTE_MY_SCHEDULE) {
            changeFragment(MyScheduleFragment.newInstance(mandatoryEventId));
        } else if (pageId == ROUTE_PARTICIPANTS) {
            changeFragment(ViewParticipantsAllReceivedSentFragment.newInstance(mandatoryEventId));
        } else if (pageId == ROUTE_MEETING_REPORT) {
            changeFragment(MeetingReportFragment.newInstance(mandatoryEventId));
        } else if (pageId == ROUTE_RECORD_EXPRESSION) {
            changeFragment(ParticipantsAllEventsFragment.newInstance(mandatoryEventId, 0));
        } else if (pageId == ROUTE_STUDENTS) {
            changeFragment(AllStudentParticipantsFragment.newInstance(mandatoryEventId));
        } else if (pageId == ROUTE_UNSCHEDULED_MEETINGS) {
            changeFragment(UnscheduledMeetingsFragment.newInstance());
        } else if (pageId == ROUTE_BUSINESS_CARDS) {
            changeFragment(ViewBusinessCardsFragment.newInstance());
        } else if (pageId == ROUTE_UPLOAD_BUSINESS_CARD) {
            startActivity(new Intent(this, UploadBusinessCardDetailActivity.class));
        } else if (pageId == ROUTE_NOTIFICATIONS) {
            changeFragment(NotificationAgentFragment.newInstance());
        } else if (pageId == ROUTE_LOGOUT) {
            showLogoutAlert();
        } else {
            changeFragment(ScanStudentQRFragment.newInstance());
        }
    }

    // as the student's Settings signs out: asked first, then the sign-in with the task cleared
    private void showLogoutAlert() {
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.logout_msg))
                .setPositiveButton("Yes", (dialog, id) -> {
                    AppPreferences.Logout(this);
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                })
                .setNegativeButton("No", (dialog, id) -> dialog.dismiss())
                .show();
    }

    private void changeFragment(Fragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        fragmentManager.beginTransaction().replace(R.id.container, fragment, tag).addToBackStack(tag).commit();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (fragmentManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
