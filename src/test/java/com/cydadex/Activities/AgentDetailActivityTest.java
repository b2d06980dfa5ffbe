package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.AppRun;
import com.cydadex.Fragments.AgentFragment;
import com.cydadex.Fragments.AgentFragmentTest;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** From the agents list the student opens an agent, reads about it and its reviews, writes a review and likes it. */
@RunWith(RobolectricTestRunner.class)
public class AgentDetailActivityTest {

    private BackendStandIn server;
    private AgentDetailActivity detail;

    @Before
    public void openTheFirstAgent() {
        server = AppRun.start();
        HomeActivity home = AppRun.homeAsStudent();
        AgentFragment agents = AgentFragmentTest.openFromDrawer(home, AgentFragment.class, "Agents", null);
        RecyclerView list = agents.getView().findViewById(R.id.agent_recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 4);
        AgentFragmentTest.rowTexts(list, R.id.consultancyName);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.detail_layout).performClick();
        detail = AppRun.open(AppRun.nextStarted());
        TextView name = detail.findViewById(R.id.nameTxt);
        AppRun.runUntil(() -> name.getText().length() > 0);
    }

    @Test
    public void theAgentsAboutAndReviewsShowAndANewReviewJoinsThem() {
        assertEquals("12 MG Road, Bengaluru", ((TextView) detail.findViewById(R.id.addOneTxt)).getText().toString());
        View about = ((Fragment) ((FragmentPagerAdapter) ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter())
                .getItem(0)).getView();
        assertEquals("Priya Nair", ((TextView) about.findViewById(R.id.nameTxt)).getText().toString());
        assertEquals("Admission guidance, Visa assistance, Education loans",
                ((TextView) about.findViewById(R.id.offerTxt)).getText().toString());
        RecyclerView reviews = detail.findViewById(R.id.review_recycler);
        AppRun.runUntil(() -> reviews.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Asha Verma", "Liam Brown"), AgentFragmentTest.rowTexts(reviews, R.id.titleTxt));

        detail.findViewById(R.id.wrtReview).performClick();
        Intent write = AppRun.nextStarted();
        WriteReviewActivity review = AppRun.open(write);
        ((RatingBar) review.findViewById(R.id.user_rating)).setRating(2);
        ((EditText) review.findViewById(R.id.reviewEdt)).setText("Slow to answer e-mails.");
        review.findViewById(R.id.submitBtn).performClick();
        AppRun.runUntil(review::isFinishing);
        shadowOf(detail).receiveResult(write, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());

        AppRun.runUntil(() -> reviews.getAdapter().getItemCount() == 3);
        assertEquals("Slow to answer e-mails.", AgentFragmentTest.rowTexts(reviews, R.id.discriptionTxt).get(0));
        assertEquals(5, server.data("agent_reviews").getAsJsonArray().size());
    }

    @Test
    public void aReviewWithoutARatingIsRefusedBeforeAnyRequest() {
        detail.findViewById(R.id.wrtReview).performClick();
        WriteReviewActivity review = AppRun.open(AppRun.nextStarted());
        ((EditText) review.findViewById(R.id.reviewEdt)).setText("Great help.");
        review.findViewById(R.id.submitBtn).performClick();

        assertEquals("Please rate us", ShadowToast.getTextOfLatestToast());
        AppRun.pass(java.time.Duration.ofMillis(200));
        assertFalse(review.isFinishing());
        assertEquals(4, server.data("agent_reviews").getAsJsonArray().size());
    }

    @Test
    public void theHeartAddsTheAgentToTheStudentsFavourites() {
        detail.findViewById(R.id.like_lay).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Agent added to your favourites", ShadowToast.getTextOfLatestToast());

        assertTrue(server.data("agent_likes").toString().contains("{\"user_id\":\"101\",\"agent_id\":\"301\"}"));
        assertNull(AppRun.nextStarted());
    }
}
