/*
 * Shows the counsellor search-student layout and nothing more; onCreate only sets the content
 * view.
 */
package com.cydadex.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydadex.R;

public class CounsellorSearchStudentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counsellor_search_student);
    }
}
