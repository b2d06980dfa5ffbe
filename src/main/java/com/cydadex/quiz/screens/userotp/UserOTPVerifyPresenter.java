package com.cydadex.quiz.screens.userotp;

import android.content.Context;

public interface UserOTPVerifyPresenter {
    void verifyOtp(Context context, String otp);
}
