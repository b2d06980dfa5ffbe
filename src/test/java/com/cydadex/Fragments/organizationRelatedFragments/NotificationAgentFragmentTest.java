package com.cydadex.Fragments.organizationRelatedFragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.cydadex.Activities.instituteConsultant.RecordExpressionActivity;
import com.cydadex.AppRun;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An institution's notifications, each opening its screen, and a pushed one landing on the org home. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAgentFragmentTest {

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = AppRun.start();
        // a browser on the device
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browse");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, view);
    }

    private static Intent tap(RecyclerView list, int position) {
        AppRun.allStarted();
        AppRun.row(list, position).findViewById(R.id.cardView_notification).performClick();
        return AppRun.nextStarted();
    }

    private String unread(String id) {
        return server.data("org_notifications").getAsJsonArray().get(Integer.parseInt(id) - 1).getAsJsonObject()
                .get("isUnread").getAsString();
    }

    @Test
    public void eachNotificationOpensItsScreenAndIsRead() {
        HomeInstAgentActivity home = AppRun.homeAsOrg(R.id.tv_institution, "institution@example.com", "inst123");
        AppRun.openOrgMenu(home, 10);
        RecyclerView list = home.findViewById(R.id.rv_notifications);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("The fair's floor plan is online", ((TextView) AppRun.row(list, 0).findViewById(R.id.tv_message)).getText().toString());

        assertEquals(Intent.ACTION_VIEW, tap(list, 0).getAction());
        Intent record = tap(list, 1);
        assertEquals(RecordExpressionActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(301, record.getIntExtra("participant id", 0));
        Intent participant = tap(list, 2);
        assertEquals(ParticipantDetailsActivity.class.getName(), participant.getComponent().getClassName());
        assertEquals("402", participant.getStringExtra("participantId"));
        AppRun.runUntil(() -> unread("1").equals("false"));
        assertEquals("false", unread("2"));
    }

    @Test
    public void aPushedMeetingRequestOpensTheParticipantFromTheOrgHome() {
        AppRun.homeAsOrg(R.id.tv_institution, "institution@example.com", "inst123");
        AppRun.allStarted();
        // what MyNotificationOpenedHandler sends a signed-in institution for a request ("RQ")
        Intent pushed = new Intent(RuntimeEnvironment.getApplication(), HomeInstAgentActivity.class)
                .putExtra("activityToBeOpened", "ParticipantDetail").putExtra("eventId", "1").putExtra("participantId", "402");
        Robolectric.buildActivity(HomeInstAgentActivity.class, pushed).setup();

        Intent next = AppRun.nextStarted();
        assertEquals(ParticipantDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("402", next.getStringExtra("participantId"));
    }
}
