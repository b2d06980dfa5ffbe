package com.cydadex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.SplashActivity;
import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Models.MenuModelStudent;
import com.cydadex.db.DBHelper;
import com.cydadex.db.DbManager;

import com.cydadex.stub.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app in Robolectric against the backend stand-in: the one helper the tests and the start command share. */
public final class AppRun {

    private AppRun() {
    }

    /**
     * Starts the stand-in (once per JVM), points cydadex.server at it and reseeds its store; and gives the
     * installed app a signing certificate, as a device's package manager does.
     */
    public static BackendStandIn start() {
        BackendStandIn server = BackendStandIn.start();
        server.reset();
        // one LocalBroadcastManager and one DbManager a process: drop those holding earlier tests' receivers and database
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DbManager.class, "instance", null);
        DbManager.initializeInstance(new DBHelper(RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication());
        String name = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name)
                .signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        return server;
    }

    /** Runs the main looper, letting the stand-in answer, until the condition holds (10 s at most). */
    public static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("the app did not get there in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the stand-in answer for a moment, then moves the main looper's clock on, firing timers such as the splash's. */
    public static void pass(Duration clock) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(clock);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the app at SplashActivity and returns the first screen it opens (the sign-in, or a home when signed in). */
    public static Activity fromSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        for (int second = 0; second < 12 && next == null; second++) {
            pass(Duration.ofSeconds(1));
            next = nextStarted();
        }
        if (next == null) {
            fail("the app stayed on the splash");
        }
        return open(next);
    }

    /**
     * From the start as a user would: the splash, the student sign-in with these credentials, and the screen the
     * sign-in opens (HomeActivity for a student), returned once the stand-in's answers to its start have arrived.
     */
    public static Activity signInAsStudent(String email, String password) {
        Activity login = fromSplash();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        runUntil(login::isFinishing);
        Activity home = open(nextStarted());
        pass(Duration.ofSeconds(1));
        return home;
    }

    /** The seeded student (student@example.com) signed in from the start: the HomeActivity the app opens. */
    public static HomeActivity homeAsStudent() {
        return (HomeActivity) signInAsStudent("student@example.com", "student123");
    }

    /** Every activity the app has started since the last call, in order (each taken off the queue). */
    public static List<Intent> allStarted() {
        List<Intent> started = new ArrayList<>();
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            started.add(next);
        }
        return started;
    }

    /**
     * From the start as an institution (side R.id.tv_institution) or consultant (R.id.tv_consultant) would: the splash,
     * the sign-in's other-login link, the user-type choice, the org sign-in, and the HomeInstAgentActivity it opens,
     * returned once its menu has arrived.
     */
    public static HomeInstAgentActivity homeAsOrg(int side, String email, String password) {
        Activity login = fromSplash();
        login.findViewById(R.id.other_login).performClick();
        Activity choose = open(nextStarted());
        choose.findViewById(side).performClick();
        Activity orgLogin = open(nextStarted());
        ((EditText) orgLogin.findViewById(R.id.et_username)).setText(email);
        ((EditText) orgLogin.findViewById(R.id.et_password)).setText(password);
        orgLogin.findViewById(R.id.btn_login).performClick();
        runUntil(orgLogin::isFinishing);
        HomeInstAgentActivity home = open(nextStarted());
        android.widget.ListView menu = home.findViewById(R.id.lv_menu);
        runUntil(() -> menu.getAdapter() != null);
        return home;
    }

    /**
     * Taps the student drawer's row of that name (a group row, or a child row in its opened group) once the served
     * menu has arrived. A tapped group row also expands and smooth-scrolls the drawer list, a scroll Robolectric's
     * frame clock can keep running forever; it is ended as a finger on the list would end it.
     */
    public static void openMenu(HomeActivity home, String name) {
        ExpandableListView drawer = home.findViewById(R.id.expandableListView);
        runUntil(() -> drawer.getExpandableListAdapter() != null && drawer.getExpandableListAdapter().getGroupCount() > 1);
        for (int g = 0; g < drawer.getExpandableListAdapter().getGroupCount(); g++) {
            if (((MenuModelStudent) drawer.getExpandableListAdapter().getGroup(g)).getMenuName().equals(name)) {
                tap(drawer, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)));
                return;
            }
            for (int c = 0; c < drawer.getExpandableListAdapter().getChildrenCount(g); c++) {
                if (((MenuModelStudent) drawer.getExpandableListAdapter().getChild(g, c)).getMenuName().equals(name)) {
                    drawer.expandGroup(g); // its group open, as the user's tap on the group row leaves it
                    tap(drawer, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)));
                    return;
                }
            }
        }
        fail("no drawer row " + name);
    }

    private static void tap(ExpandableListView drawer, int flatPosition) {
        drawer.performItemClick(drawer.getAdapter().getView(flatPosition, null, drawer), flatPosition,
                drawer.getAdapter().getItemId(flatPosition));
        drawer.smoothScrollBy(0, 0);
    }

    /** Taps the institution's or consultant's drawer row of that action (the rows stand in action order, 1 first). */
    public static void openOrgMenu(HomeInstAgentActivity home, int action) {
        ((ListView) home.findViewById(R.id.lv_menu)).performItemClick(null, action - 1, action - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row at that position, laid out on a tall screen. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
