package com.cydadex.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.Fragments.filter.ParticipantEventsFilterFragment;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * Filter by the events the user took part in, single or multiple choice ("event multiple selection").
 * Returns "participantEventFilter", a list of event ids.
 */
public class FilterParticipantEventActivity extends AppCompatActivity {

    public static final String EXTRA_PRE_SELECTED_PARTICIPATION_EVENTS = "pre selected participation events";

    private ArrayList<String> eventsFilter = new ArrayList<>();
    private ParticipantEventsFilterFragment participantEventsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_participant_event);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Filter by Event");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        if (getIntent().getStringArrayListExtra(EXTRA_PRE_SELECTED_PARTICIPATION_EVENTS) != null)
            eventsFilter = getIntent().getStringArrayListExtra(EXTRA_PRE_SELECTED_PARTICIPATION_EVENTS);
        boolean multipleSelection = getIntent().getBooleanExtra(ParticipantEventsFilterFragment.EXTRA_IS_EVENT_MULTIPLE_SELECTION, false);

        participantEventsFragment = new ParticipantEventsFilterFragment();
        participantEventsFragment.setListener(selections -> eventsFilter = selections, eventsFilter, multipleSelection);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, participantEventsFragment, ParticipantEventsFilterFragment.TAG)
                .commit();

        Button applyButton = (Button) findViewById(R.id.applyBtn);
        applyButton.setOnClickListener(v -> {
            participantEventsFragment.executeSelection();
            returnFilter();
        });
    }

    private void returnFilter() {
        Intent data = new Intent();
        data.putStringArrayListExtra("participantEventFilter", eventsFilter);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clear) {
            eventsFilter = new ArrayList<>();
            returnFilter();
            Toast.makeText(this, "All filters cleared", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
