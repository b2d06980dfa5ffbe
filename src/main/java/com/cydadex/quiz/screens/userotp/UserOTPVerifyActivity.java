package com.cydadex.quiz.screens.userotp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydadex.R;
import com.cydadex.Utils.AppUtils;
import com.cydadex.quiz.screens.instruction.InstructionActivity;

// Entry of the online exam: the student enters the exam OTP, then reads the instructions
public class UserOTPVerifyActivity extends AppCompatActivity implements UserOTPVerifyView, View.OnClickListener {

    UserOTPVerifyPresenter presenter;
    EditText otpEditText;
    Button verifyBtn;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_otp_verify);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Exam Login");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        presenter = new UserOTPVerifyPresenterImpl(this);

        otpEditText = (EditText) findViewById(R.id.otpEditText);
        verifyBtn = (Button) findViewById(R.id.verifyBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        verifyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.verifyBtn) {
            String otp = otpEditText.getText().toString().trim();
            if (otp.isEmpty()) {
                otpEditText.setError("Enter OTP");
                otpEditText.requestFocus();
            } else if (AppUtils.isConnectingToInternet(this)) {
                presenter.verifyOtp(this, otp);
            } else {
                showMessage("No internet connection");
            }
        }
    }

    @Override
    public void onOtpVerified() {
        startActivity(new Intent(this, InstructionActivity.class));
        finish();
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        verifyBtn.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        verifyBtn.setEnabled(true);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
