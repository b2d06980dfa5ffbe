package com.cydadex.Fragments.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.AppRun;
import com.cydadex.Fragments.AgentFragmentTest;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The favourite institutions come from the stand-in into the InstitutesInfo cache; an un-like takes one off both. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteInstitutionFragmentTest {

    @Test
    public void theFavouriteInstitutionsAreCachedAndAnUnlikeTakesOneOff() {
        BackendStandIn server = AppRun.start();
        HomeActivity home = AppRun.homeAsStudent();
        FavoriteInstitutionFragment favourites = AgentFragmentTest.openFromDrawer(home, FavoriteInstitutionFragment.class,
                "Favourites", "Favourite Institutions");
        RecyclerView list = favourites.getView().findViewById(R.id.agent_recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("Thames Valley University"), AgentFragmentTest.rowTexts(list, R.id.titleTxt));
        assertEquals(Collections.singletonList("203"), FavoriteAgentFragmentTest.liked("InstitutesInfo", "islike"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likeimg).performClick();
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 0);

        assertEquals("Like institutes to add as favourite.",
                ((TextView) favourites.getView().findViewById(R.id.nodata)).getText().toString());
        assertEquals(Collections.emptyList(), FavoriteAgentFragmentTest.liked("InstitutesInfo", "islike"));
        assertFalse(server.data("institute_likes").toString().contains("\"user_id\":\"101\""));
    }
}
