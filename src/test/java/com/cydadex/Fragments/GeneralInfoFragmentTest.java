package com.cydadex.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.WebviewActivity;
import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.HomeActivityTest;
import com.cydadex.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The general-info links the side menu brought, listed from the drawer; a tap opens the page in the app. */
@RunWith(RobolectricTestRunner.class)
public class GeneralInfoFragmentTest {

    @Test
    public void theLinksAreListedAndOpenInTheApp() {
        AppRun.start();
        HomeActivity home = AppRun.homeAsStudent();
        AppRun.openMenu(home, "General Info");
        View screen = HomeActivityTest.shown(home).getView();
        RecyclerView links = screen.findViewById(R.id.my_recycler_view);
        AppRun.pass(Duration.ofMillis(50));

        assertEquals(2, links.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.nodata).getVisibility());
        View second = links.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(((TextView) second.findViewById(R.id.title)).getText().toString().contains("Cost of living"));
        second.performClick();
        Intent page = AppRun.nextStarted();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/web/cost-of-living.html"));
    }
}
