/*
 * Entry screen where the user picks a role. Each choice stores a login type, plus a user type for
 * institutions and consultants, in AppPreferences before opening the matching screen. Students see
 * the tutorial first until AppPreferences reports it done, and the exam option goes straight to
 * OTP verification.
 */
package com.cydadex.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cydadex.Activities.instituteConsultant.LoginInstOrConsActivity;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.quiz.screens.userotp.UserOTPVerifyActivity;

public class ChooseUserTypeActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_student, tv_institution, tv_consultant;
    LinearLayout tv_exam_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_user_type);

        initViews();
    }

    private void initViews() {
        tv_student = findViewById(R.id.tv_student);
        tv_student.setOnClickListener(this);

        tv_institution = findViewById(R.id.tv_institution);
        tv_institution.setOnClickListener(this);

        tv_consultant = findViewById(R.id.tv_consultant);
        tv_consultant.setOnClickListener(this);

        tv_exam_login = findViewById(R.id.tv_exam_login);
        tv_exam_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Preferences are written before startActivity so the next screen can read the chosen
        // type.
        switch (view.getId()) {
            case R.id.tv_student:
                AppPreferences.setLoginType(this,"student");
                // A student who has not finished the tutorial goes to TutorialActivity instead of
                // LoginActivity.
                if(!AppPreferences.getIsTutorialDone(getApplicationContext()))
                    startActivity(new Intent(this, TutorialActivity.class));
                else
                 startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.tv_institution:
                // Institutions and consultants share login type "other" and the same login screen;
                // only the user type "I" or "A" tells them apart.
                AppPreferences.setLoginType(this,"other");
                AppPreferences.setUserType(this, "I");
                loginInstituteOrConsultant();

                break;
            case R.id.tv_consultant:
                AppPreferences.setLoginType(this,"other");
                AppPreferences.setUserType(this, "A");
                loginInstituteOrConsultant();

                break;
            case R.id.tv_exam_login:
                openQuiz();
                break;
        }
    }

    public void openQuiz() {
        startActivity(new Intent(this, UserOTPVerifyActivity.class));
    }

    private void loginInstituteOrConsultant() {
        startActivity(new Intent(this, LoginInstOrConsActivity.class));
    }

    /**
     * Builds a dialog that lets a student open the exam flow or WelcomeActivity. Every button,
     * including cancel, dismisses it.
     */
    public void studentActionDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.student_action_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);

        view.findViewById(R.id.examBtn).setOnClickListener(v -> {
            dialog.dismiss();
            openQuiz();
        });
        view.findViewById(R.id.qrCodeBtn).setOnClickListener(v -> {
            startActivity(new Intent(this, WelcomeActivity.class));
            dialog.dismiss();
        });
        view.findViewById(R.id.cancelBtn).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }
}
