package com.cydadex.Activities.instituteConsultant;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.Fragments.organizationRelatedFragments.MeetingAttendedParticipantsFragment;
import com.cydadex.Fragments.organizationRelatedFragments.MeetingReportFragment;
import com.cydadex.R;

/**
 * Participants behind one line of the meeting report (one lead type), titled with that line's name.
 */
public class MeetingAttendedParticipantsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_attended_participants);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("screen title"));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        if (savedInstanceState == null) {
            String eventId = getIntent().getStringExtra("mandatory event id");
            String leadType = getIntent().getStringExtra(MeetingReportFragment.EXTRA_LEAD_TYPE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MeetingAttendedParticipantsFragment.newInstance(eventId, leadType))
                    .commit();
        }
    }
}
