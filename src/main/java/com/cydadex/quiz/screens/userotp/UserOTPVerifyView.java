package com.cydadex.quiz.screens.userotp;

import com.cydadex.quiz.commons.view.PropertyView;

public interface UserOTPVerifyView extends PropertyView {
    void onOtpVerified();
}
