package com.cydadex.Activities.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.CourceDetailActivity;
import com.cydadex.AppRun;
import com.cydadex.Fragments.CourcesFragment;
import com.cydadex.Fragments.CourseScreens;
import com.cydadex.Fragments.instituteDetails.AboutINSTFragment;
import com.cydadex.Fragments.instituteDetails.CoursesINSTFragment;
import com.cydadex.Fragments.instituteDetails.VideoINSTFragment;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** From Search Courses, a student scans a university's QR code and sees the university and its courses. */
@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeActivityTest {

    private ScanQRCodeActivity scan;

    @Before
    public void openTheScanScreen() {
        AppRun.start();
        HomeActivity home = AppRun.homeAsStudent();
        AppRun.openMenu(home, "Search Courses");
        CourseScreens.shown(home, CourcesFragment.class);
        AppRun.allStarted();
        shadowOf(home).clickMenuItem(R.id.scanQRCode);
        scan = AppRun.open(AppRun.nextStarted());
        assertEquals("Scan University QR Code", ((TextView) scan.findViewById(R.id.pageTitle)).getText().toString());
    }

    /** Scans the code with the scanner screen and opens the university screen the app then starts. */
    private ScanInstitutionDetailActivity scanned(String code) {
        scan.findViewById(R.id.scanQRCode).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(BarCodeScannerActivity.class.getName(), scanner.intent.getComponent().getClassName());
        shadowOf(scan).receiveResult(scanner.intent, ScanQRCodeActivity.REQUEST_SCAN_CODE,
                new Intent().putExtra(ScanQRCodeActivity.EXTRA_SCAN_CODE, code));

        Intent next = null;
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            AppRun.pass(java.time.Duration.ZERO);
            next = AppRun.nextStarted();
        }
        assertEquals(ScanInstitutionDetailActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.open(next);
    }

    @Test
    public void aScannedCodeOpensTheUniversityWithItsCourses() {
        ScanInstitutionDetailActivity detail = scanned("INS201");
        TabLayout tabs = detail.findViewById(R.id.intitutetabs);
        assertEquals(4, tabs.getTabCount());
        TextView name = CourseScreens.shown(detail, AboutINSTFragment.class).getView().findViewById(R.id.instituteNameTxt);
        assertEquals("Harbour University", name.getText().toString());

        tabs.getTabAt(2).select();
        RecyclerView videos = CourseScreens.shown(detail, VideoINSTFragment.class).getView().findViewById(R.id.video_Recycler);
        assertEquals(1, videos.getAdapter().getItemCount());

        tabs.getTabAt(3).select();
        RecyclerView courses = CourseScreens.shown(detail, CoursesINSTFragment.class).getView().findViewById(R.id.coursesRecyclerView);
        AppRun.runUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 2);
        AppRun.row(courses, 0).performClick();
        Intent course = AppRun.nextStarted();
        assertEquals(CourceDetailActivity.class.getName(), course.getComponent().getClassName());
    }

    @Test
    public void aVideoNoInstalledAppCanOpenLeavesTheUniversityOpen() {
        ScanInstitutionDetailActivity detail = scanned("INS201");
        TabLayout tabs = detail.findViewById(R.id.intitutetabs);
        tabs.getTabAt(2).select();
        RecyclerView videos = CourseScreens.shown(detail, VideoINSTFragment.class).getView().findViewById(R.id.video_Recycler);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no browser or video app installed

        AppRun.row(videos, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detail.isFinishing());
        assertTrue(videos.isShown());
    }

    @Test
    public void anEmptyOrUnknownCodeIsRefused() {
        scan.findViewById(R.id.searchBtn).performClick();
        assertEquals("Please enter QR Code", ShadowToast.getTextOfLatestToast());

        ((EditText) scan.findViewById(R.id.codeET)).setText("NOPE42");
        scan.findViewById(R.id.searchBtn).performClick();
        AppRun.runUntil(() -> "No record found for this QR code".equals(ShadowToast.getTextOfLatestToast()));
    }
}
