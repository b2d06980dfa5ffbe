package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The counsellor's student search is a screen with only its layout; it opens and shows it. */
@RunWith(RobolectricTestRunner.class)
public class CounsellorSearchStudentActivityTest {

    @Test
    public void opensWithItsLayout() {
        CounsellorSearchStudentActivity search = Robolectric.buildActivity(CounsellorSearchStudentActivity.class).setup().get();

        ViewGroup content = search.findViewById(android.R.id.content);
        assertEquals(LinearLayout.class, content.getChildAt(0).getClass());
    }
}
