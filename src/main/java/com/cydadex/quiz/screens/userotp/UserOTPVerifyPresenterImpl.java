package com.cydadex.quiz.screens.userotp;

import android.content.Context;
import android.util.Log;

import com.cydadex.async.ServerConnector;
import com.cydadex.quiz.commons.session.QuizSessionManager;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UserOTPVerifyPresenterImpl implements UserOTPVerifyPresenter {

    UserOTPVerifyView userOTPVerifyView;

    public UserOTPVerifyPresenterImpl(UserOTPVerifyView userOTPVerifyView) {
        this.userOTPVerifyView = userOTPVerifyView;
    }

    // Verifies the exam OTP; the payload identifies the student and the quiz, kept in the quiz session
    @Override
    public void verifyOtp(Context context, String otp) {
        userOTPVerifyView.showLoading();
        try {
            String data = "otp=" + URLEncoder.encode(otp, "UTF-8");
            ServerConnector serverConnector = new ServerConnector(data);
            serverConnector.setDataDowmloadListner(response -> {
                Log.e("Response", "Response : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("Code") == 200 && jsonObject.has("Payload")) {
                        JSONObject payload = jsonObject.getJSONObject("Payload");
                        new QuizSessionManager(context).createQuizLoginSession(
                                payload.getString("user_id"),
                                payload.optString("name"),
                                payload.getString("quiz_student_id"),
                                payload.optString("mobile"),
                                payload.optString("email"),
                                payload.optString("gender"),
                                payload.optString("image"));
                        userOTPVerifyView.onOtpVerified();
                    } else {
                        userOTPVerifyView.showMessage(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    userOTPVerifyView.showMessage("Something went wrong, please try after sometime...");
                } finally {
                    userOTPVerifyView.hideLoading();
                }
            });
            serverConnector.execute("https://www.quizservice.example/apknew/restquiz-otp-verify-student.php");
        } catch (Exception e) {
            e.printStackTrace();
            userOTPVerifyView.hideLoading();
        }
    }
}
