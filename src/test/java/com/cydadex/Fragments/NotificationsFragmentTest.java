package com.cydadex.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.UrlRedirectionActivity;
import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.HomeActivityTest;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The notifications inbox, opened from the home's bell: paged list, mark read, accept, the unread count drops. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    private BackendStandIn server;
    private HomeActivity home;

    @Before
    public void openHome() {
        server = AppRun.start();
        home = AppRun.homeAsStudent();
    }

    private TextView badge() {
        return home.findViewById(R.id.tv_notification_count);
    }

    /** The inbox as the bell opens it, once its first page is shown. */
    private RecyclerView inbox() {
        AppRun.runUntil(() -> "3".contentEquals(badge().getText()));
        ((View) badge().getParent()).performClick();
        RecyclerView list = HomeActivityTest.shown(home).getView().findViewById(R.id.rv_notifications);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() >= 10);
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        AppRun.pass(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private JsonObject stored(String id) {
        for (JsonElement notification : server.data("notifications").getAsJsonArray()) {
            if (notification.getAsJsonObject().get("id").getAsString().equals(id)) {
                return notification.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void readingAndAcceptingUpdateTheServerAndTheUnreadCountDrops() {
        RecyclerView list = inbox();
        assertEquals("Welcome to Aus Studies", ((TextView) row(list, 0, R.id.textView1)).getText().toString());

        row(list, 0, R.id.cardView_notification).performClick();
        AppRun.runUntil(() -> "false".equals(stored("501").get("isUnread").getAsString()));

        View answer = row(list, 2, R.id.linearLayout_bottomBtn);
        assertEquals(View.VISIBLE, answer.getVisibility());
        answer.findViewById(R.id.tvAccept).performClick();
        AppRun.runUntil(() -> "accept".equals(stored("503").get("actionStatus").getAsString()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(list, 2, R.id.linearLayout_bottomBtn).getVisibility());

        row(list, 9, R.id.textView1);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 12); // the second page
        assertEquals("Referral bonus", ((TextView) row(list, 11, R.id.textView1)).getText().toString());

        AppRun.openMenu(home, "Home");
        AppRun.runUntil(() -> badge() != null && "2".contentEquals(badge().getText()));
    }

    @Test
    public void aNotificationsVisibleCardOpensThePageOrLinkItNames() {
        RecyclerView list = inbox();
        View card = AppRun.row(list, 1).findViewById(R.id.cardView_notification); // "Application update": page 4
        TextView title = card.findViewById(R.id.textView1);
        assertEquals("Application update", title.getText().toString());
        assertTrue(title.getHeight() > 0 && card.getHeight() > title.getHeight()); // the card is the row, its texts inside
        card.performClick();
        Intent page = AppRun.nextStarted();
        assertEquals(HomeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(4, page.getIntExtra("activityToBeOpened", 0));
        HomeActivity again = AppRun.open(page);
        AppRun.runUntil(() -> again.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyApplicationFragment);

        row(list, 3, R.id.cardView_notification).performClick(); // "Visa webinar": a link
        Intent link = AppRun.nextStarted();
        assertEquals(UrlRedirectionActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra("url").endsWith("/web/visa-webinar.html"));
    }

    @Test
    public void anEmptyInboxShowsTheServersMessage() {
        JsonArray all = server.data("notifications").getAsJsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getAsJsonObject().get("user_id").getAsString().equals("101")) {
                all.remove(i);
            }
        }
        AppRun.openMenu(home, "Notifications");
        RecyclerView list = HomeActivityTest.shown(home).getView().findViewById(R.id.rv_notifications);
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("No records", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
