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
import java.util.Collections;

/** O4: the favourite courses come from the stand-in into the CourceInfo cache; an un-like takes one off both. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteCourceFragmentTest {

    @Test
    public void theFavouriteCoursesAreCachedAndAnUnlikeTakesOneOff() {
        BackendStandIn server = AppRun.start();
        HomeActivity home = (HomeActivity) AppRun.signInAsStudent("liam@example.com", "liam123");
        FavoriteCourceFragment favourites = AgentFragmentTest.openFromDrawer(home, FavoriteCourceFragment.class,
                "Favourites", "Favourite Courses");
        RecyclerView list = favourites.getView().findViewById(R.id.agent_recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Diploma in Business Administration", "Diploma in Hospitality Management"), AgentFragmentTest.rowTexts(list, R.id.titleTxt));
        assertEquals(Arrays.asList("1006", "2003"), FavoriteAgentFragmentTest.liked("CourceInfo", "is_like"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likeimg).performClick();
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 1);

        assertEquals(Collections.singletonList("Diploma in Hospitality Management"), AgentFragmentTest.rowTexts(list, R.id.titleTxt));
        assertEquals(Collections.singletonList("2003"), FavoriteAgentFragmentTest.liked("CourceInfo", "is_like"));
        assertFalse(server.data("course_likes").toString().contains("\"course_id\":\"1006\""));
    }
}
