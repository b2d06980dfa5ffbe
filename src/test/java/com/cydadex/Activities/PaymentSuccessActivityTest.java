package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The payment gateway's return (PaymentSuccessActivity, which the gateway opens): a paid course application leads into
 * the institute's questionnaire, a failed payment applies nothing, a paid scholarship registration is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentSuccessActivityTest {

    private BackendStandIn server;

    @Before
    public void signIn() {
        server = AppRun.start();
        AppRun.homeAsStudent();
        AppRun.allStarted();
    }

    /** What the gateway hands the screen: the payment, whose Description says what it paid for. */
    private static Intent payment(JSONObject description, String status) throws Exception {
        JSONObject payment = new JSONObject();
        for (String field : new String[]{"AccountId", "MerchantRefNo", "DateCreated", "Mode", "IsFlagged",
                "BillingName", "BillingAddress", "BillingCity", "BillingState", "BillingPostalCode", "BillingCountry",
                "BillingPhone", "BillingEmail", "DeliveryName", "DeliveryAddress", "DeliveryCity", "DeliveryState",
                "DeliveryPostalCode", "DeliveryCountry", "DeliveryPhone", "PaymentMode", "SecureHash"}) {
            payment.put(field, "");
        }
        payment.put("PaymentId", "PAY-77");
        payment.put("Amount", "150");
        payment.put("ResponseMessage", "Transaction declined");
        payment.put("Description", description.toString());
        payment.put("PaymentStatus", status);
        return new Intent(RuntimeEnvironment.getApplication(), PaymentSuccessActivity.class).putExtra("payment_id", payment.toString());
    }

    /** A course application paid for; the course id travels as "<Base64 of the id>#<id>". */
    private static Intent courseApplication(String courseId, String status) throws Exception {
        JSONObject description = new JSONObject();
        description.put("payment_for", PaymentSuccessActivity.PAYMENT_COURSE_APPLY);
        description.put("reference_number", "");
        description.put("course_id", Base64.encodeToString(courseId.getBytes("UTF-8"), Base64.NO_WRAP) + "#" + courseId);
        return payment(description, status);
    }

    private JsonObject application(String userId, String courseId) {
        for (JsonElement element : server.data("course_applications").getAsJsonArray()) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("user_id").getAsString().equals(userId) && row.get("course_id").getAsString().equals(courseId)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aPaidApplicationLeadsIntoTheInstitutesQuestionnaireAFailedPaymentAppliesNothing() throws Exception {
        PaymentSuccessActivity failed = AppRun.open(courseApplication("2005", "failed"));
        assertEquals("Transaction failed", ((TextView) failed.findViewById(R.id.tv_payment_success_title)).getText().toString());
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.btn_payment_success).getVisibility());
        AppRun.pass(Duration.ofMillis(500));
        assertNull(application("101", "2005"));

        PaymentSuccessActivity paid = AppRun.open(courseApplication("2005", "success"));
        AppRun.runUntil(() -> application("101", "2005") != null);
        assertEquals("PAY-77", application("101", "2005").get("payment_id").getAsString());
        paid.findViewById(R.id.btn_payment_success).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals(QuestionnaireActivity.class.getName(), next.getComponent().getClassName());
        QuestionnaireActivity questionnaire = AppRun.open(next);
        LinearLayout questions = QuestionnaireActivityTest.questionsShown(questionnaire, 1);
        assertEquals("Do you need a student visa?", ((TextView) questions.getChildAt(0).findViewById(R.id.questions)).getText().toString());
    }

    @Test
    public void aPaidScholarshipRegistrationIsRecordedAndLeadsHome() throws Exception {
        JSONObject description = new JSONObject();
        description.put("payment_for", PaymentSuccessActivity.PAYMENT_SCHOLARSHIP_REGISTRATION);
        description.put("reference_number", "REF-2027");
        PaymentSuccessActivity paid = AppRun.open(payment(description, "success"));
        TextView registered = paid.findViewById(R.id.tv_registration_success_msg);
        AppRun.runUntil(() -> registered.getText().length() > 0);
        assertEquals("You are registered for the scholarship", registered.getText().toString());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.rl_registrationMsg).getVisibility());
        JsonArray registrations = server.data("scholarship_registrations").getAsJsonArray();
        JsonObject row = registrations.get(registrations.size() - 1).getAsJsonObject();
        assertEquals("101", row.get("user_id").getAsString());
        assertEquals("REF-2027", row.get("reference_number").getAsString());
        assertTrue(row.get("paid").getAsBoolean());

        paid.findViewById(R.id.btn_payment_success).performClick();
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
