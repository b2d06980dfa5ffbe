package com.cydadex.Fragments.student;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Activities.student.ParticipantsStudentDetailsActivity;
import com.cydadex.AppRun;
import com.cydadex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The students at the institution's event, searched, each opening its details. */
@RunWith(RobolectricTestRunner.class)
public class AllStudentParticipantsFragmentTest {

    @Before
    public void setUp() {
        AppRun.start();
    }

    private static TextView rowText(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void theEventsStudentsAreListedSearchedAndOpened() {
        HomeInstAgentActivity home = AppRun.homeAsOrg(R.id.tv_institution, "institution@example.com", "inst123");
        AppRun.openOrgMenu(home, 6);
        AppRun.runUntil(() -> home.findViewById(R.id.rv_businessCards) != null);
        RecyclerView list = home.findViewById(R.id.rv_businessCards);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Asha Verma", rowText(list, 0, R.id.tv_name).getText().toString());
        assertEquals("Business and Management", rowText(list, 1, R.id.tv_interest).getText().toString());

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.search).expandActionView();
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("liam", true);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Liam Brown", rowText(list, 0, R.id.tv_name).getText().toString());

        AppRun.allStarted();
        rowText(list, 0, R.id.tv_name);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_student).performClick();
        Intent[] next = new Intent[1];
        AppRun.runUntil(() -> (next[0] = AppRun.nextStarted()) != null);
        ParticipantsStudentDetailsActivity student = AppRun.open(next[0]);
        assertEquals("liam@example.com", ((TextView) student.findViewById(R.id.tv_email)).getText().toString());
        assertEquals("Australia", ((TextView) student.findViewById(R.id.tv_country)).getText().toString());
    }
}
