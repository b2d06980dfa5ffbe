package com.cydadex.Fragments.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.AppRun;
import com.cydadex.Fragments.AgentFragmentTest;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The favourite courses come from the stand-in into the CourceInfo cache; an un-like takes one off both. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteCourceFragmentTest {

    @Test
    public void theFavouriteCoursesAreCachedAndAnUnlikeTakesOneOff() {
        BackendStandIn server = AppRun.start();
        HomeActivity home = AppRun.homeAsStudent();
        FavoriteCourceFragment favourites = AgentFragmentTest.openFromDrawer(home, FavoriteCourceFragment.class,
                "Favourites", "Favourite Courses");
        assertEquals("Favourite Courses", home.getSupportActionBar().getTitle().toString());
        RecyclerView list = favourites.getView().findViewById(R.id.agent_recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Master of Data Science", "Master of Engineering", "MBA"), AgentFragmentTest.rowTexts(list, R.id.titleTxt));
        assertEquals(Arrays.asList("1003", "2001", "2005"), FavoriteAgentFragmentTest.liked("CourceInfo", "is_like"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likeimg).performClick();
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 2);

        assertEquals(Arrays.asList("Master of Engineering", "MBA"), AgentFragmentTest.rowTexts(list, R.id.titleTxt));
        assertEquals(Arrays.asList("2001", "2005"), FavoriteAgentFragmentTest.liked("CourceInfo", "is_like"));
        assertFalse(server.data("course_likes").toString().contains("\"course_id\":\"1003\""));
    }
}
