/*
 * Countdown that, once its time runs out, hides the fragment's dialog message, clears its text and
 * resets its colour to red; its ticks do nothing.
 */
package com.cydadex.Fragments.asia;

import android.os.CountDownTimer;
import android.view.View;

import com.cydadex.R;

class ErrorMessageTimer extends CountDownTimer {
    final AsiaScholarshipFragment f;
    ErrorMessageTimer(AsiaScholarshipFragment f,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.f=f;
    }
    public void onTick(long millisUntilFinished) {
        
    }
    public void onFinish() {
        f.dialogErrorMessage.setVisibility(View.GONE);
        f.dialogErrorMessage.setText("");
        f.dialogErrorMessage.setTextColor(f.getResources().getColor(R.color.app_red));
    }
}
