package com.cydadex.Fragments.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.AppRun;
import com.cydadex.Fragments.AgentFragmentTest;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.db.DbManager;
import com.cydadex.stub.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The favourite agents come from the stand-in into the AgentInfo cache; an un-like and "No records" empty it. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteAgentFragmentTest {

    private BackendStandIn server;

    @Before
    public void start() {
        server = AppRun.start();
    }

    /** The rows of a local cache table whose like column holds "true", by their first column. */
    static List<String> liked(String table, String likeColumn) {
        List<String> ids = new ArrayList<>();
        DbManager.getInstance().openDatabase();
        try (Cursor cursor = DbManager.getInstance().getDetails("select * from " + table + " where " + likeColumn + " = 'true'")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            DbManager.getInstance().closeDatabase();
        }
        return ids;
    }

    @Test
    public void theFavouritesAreCachedAndAnUnlikeTakesOneOff() {
        HomeActivity home = (HomeActivity) AppRun.signInAsStudent("liam@example.com", "liam123");
        FavoriteAgentFragment favourites = AgentFragmentTest.openFromDrawer(home, FavoriteAgentFragment.class,
                "Favourites", "Favourite Agents");
        RecyclerView list = favourites.getView().findViewById(R.id.fav_recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("Campus Bridge Education"), AgentFragmentTest.rowTexts(list, R.id.consultancyName));
        assertEquals(Collections.singletonList("303"), liked("AgentInfo", "islike"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likeimg).performClick();
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 0);

        assertEquals("Like agents to add as favourite.",
                ((TextView) favourites.getView().findViewById(R.id.nodata)).getText().toString());
        assertEquals(Collections.emptyList(), liked("AgentInfo", "islike"));
        assertFalse(server.data("agent_likes").toString().contains("\"user_id\":\"102\""));
    }

    @Test
    public void noRecordsFromTheStandInClearsTheCache() {
        HomeActivity home = AppRun.homeAsStudent();
        DbManager.getInstance().openDatabase();
        ContentValues stale = new ContentValues(); // liked on this device before, since un-liked elsewhere
        stale.put("agent_id", "302");
        stale.put("agent_consultancy_name", "Global Route Advisors");
        stale.put("islike", "true");
        DbManager.getInstance().replace("AgentInfo", stale);
        DbManager.getInstance().closeDatabase();
        assertEquals(Collections.singletonList("302"), liked("AgentInfo", "islike"));

        FavoriteAgentFragment favourites = AgentFragmentTest.openFromDrawer(home, FavoriteAgentFragment.class,
                "Favourites", "Favourite Agents");
        TextView nodata = favourites.getView().findViewById(R.id.nodata);
        AppRun.runUntil(() -> liked("AgentInfo", "islike").isEmpty());

        assertEquals("Like agents to add as favourite.", nodata.getText().toString());
        assertEquals(0, ((RecyclerView) favourites.getView().findViewById(R.id.fav_recycler_view)).getAdapter().getItemCount());
    }
}
