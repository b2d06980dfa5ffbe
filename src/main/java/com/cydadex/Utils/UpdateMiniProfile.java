/*
 * Sends the user's stored mini-profile to the server. update() reads budgets, interested countries
 * and a JSON blob of GRE, GMAT and SAT scores from MiniProfilePrefence into fields. If the device
 * is online, it then posts a URL-encoded form of those fields plus many more preference values
 * through ServerConnector, behind a progress dialog. The reply's Message is toasted, and a Code of
 * 200 restarts HomeActivity in a fresh task. The read step fills the fields that the upload step
 * reads, so the upload only runs after it.
 */
package com.cydadex.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.cydadex.HomeActivity;
import com.cydadex.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UpdateMiniProfile {
    /**
     * Must be an Activity: it backs the progress dialog, the toasts, the preference reads and the
     * HomeActivity launch.
     */
    private Activity context;
    /**
     * Scores default to empty strings, so an exam section missing from the stored JSON is posted
     * as an empty value and URLEncoder.encode never receives null for these.
     */
    String str_gre_date = "", str_gre_verbal = "", str_gre_verbal_percent = "", str_gre_quantative = "", str_gre_quantative_percentage = "", str_gre_analytical = "", str_gre_analytical_percent = "", str_gmat_date = "", str_gmat_verbal = "", str_gmat_verbal_percent = "", str_gmat_quantative = "", str_gmat_quantative_percentm = "", str_gmat_analytical = "", str_gmat_analytical_percentage = "", str_gmat_total_score = "", str_gmat_total_score_percentage = "", str_sat_date = "", str_sat_rawscore = "", str_sat_mathscore = "", str_sat_readingscore = "", str_sat_writingscore = "", str_sat_languagescore = "";
    /**
     * Filled from preferences in getAllMPDataFromPreference with no default of their own; the
     * upload encodes whatever the getters returned.
     */
    String budget_id,inr_budget_id,intrestedCountries;

    public UpdateMiniProfile(Activity context) {
        this.context = context;
    }

    /**
     * Each call rereads all preferences and sends at most one request.
     */
    public void update() {
        getAllMPDataFromPreference();
    }

    private void getAllMPDataFromPreference() {
        budget_id = MiniProfilePrefence.getselected_budget(context);
        inr_budget_id = MiniProfilePrefence.getselected_inr_budget(context);

        /***
         * get interested country from multiple selection
         */
        try {

             intrestedCountries = MiniProfilePrefence.getselected_interested_countrys(context);

            // An empty stored string means no exam scores, so parsing is skipped and every score
            // field keeps its previous value. The expected shape is an object with optional "gre",
            // "gmat" and "sat" objects, each holding every key read below.
            if (!MiniProfilePrefence.getScores(context).equals("")) {
                JSONObject jsonObject = new JSONObject(MiniProfilePrefence.getScores(context));
                if (jsonObject.has("gre")) {
                    JSONObject gre = jsonObject.getJSONObject("gre");
                    // getString throws when a key is missing and jumps to the catch, leaving later
                    // fields untouched. For example, a "gre" object without "str_gre_analytical"
                    // fills the date, verbal and quantitative values, keeps both analytical values
                    // empty, and skips GMAT and SAT entirely.
                    str_gre_date = gre.getString("str_gre_date");
                    str_gre_verbal = gre.getString("str_gre_verbal");
                    str_gre_verbal_percent = gre.getString("str_gre_verbal_percent");
                    str_gre_quantative = gre.getString("str_gre_quantative");
                    str_gre_quantative_percentage = gre.getString("str_gre_quantative_percentage");
                    str_gre_analytical = gre.getString("str_gre_analytical");
                    str_gre_analytical_percent = gre.getString("str_gre_analytical_percent");
                }
                if (jsonObject.has("gmat")) {
                    JSONObject gmat = jsonObject.getJSONObject("gmat");
                    str_gmat_date = gmat.getString("str_gmat_date");
                    str_gmat_verbal = gmat.getString("str_gmat_verbal");
                    str_gmat_verbal_percent = gmat.getString("str_gmat_verbal_percent");
                    str_gmat_quantative = gmat.getString("str_gmat_quantative");
                    str_gmat_quantative_percentm = gmat.getString("str_gmat_quantative_percentm");
                    str_gmat_analytical = gmat.getString("str_gmat_analytical");
                    str_gmat_analytical_percentage = gmat.getString("str_gmat_analytical_percentage");
                    str_gmat_total_score = gmat.getString("str_gmat_total_score");
                    str_gmat_total_score_percentage = gmat.getString("str_gmat_total_score_percentage");
                }
                if (jsonObject.has("sat")) {
                    JSONObject sat = jsonObject.getJSONObject("sat");
                    str_sat_date = sat.getString("str_sat_date");
                    str_sat_rawscore = sat.getString("str_sat_rawscore");
                    str_sat_mathscore = sat.getString("str_sat_mathscore");
                    str_sat_readingscore = sat.getString("str_sat_readingscore");
                    str_sat_writingscore = sat.getString("str_sat_writingscore");
                    str_sat_languagescore = sat.getString("str_sat_languagescore");
                }
            }

        } catch (Exception e) {
            // A parsing failure is only printed; the code goes on and uploads whatever fields were
            // filled.
            e.printStackTrace();
        }

        // When offline, nothing is sent and only a toast is shown.
        if (AppUtils.isConnectingToInternet(context)) {


            UploadMiniProfile();
        } else {
            AppUtils.toast(context, "No internet connection");
        }

    }

    private void UploadMiniProfile() {


        final ProgressDialog pd;
        pd = new ProgressDialog(context);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        // Shown before the request and dismissed first thing in the response callback. Touches
        // outside do not close it while the request runs.
        pd.show();

        // Stays empty if the expression below throws, because the assignment never completes; an
        // empty body is then sent.
        String data = "";


        try {
            // Builds name=value pairs joined by "&", each value URL-encoded as UTF-8, so a value
            // "A & B" is sent as "A+%26+B". The agent key name is inserted as is, without
            // encoding. Any null value makes URLEncoder.encode throw NullPointerException, which
            // lands in the catch below.
            data = URLEncoder.encode("user_id", "UTF-8")
                    + "=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID
                    + "=" + URLEncoder.encode(AppPreferences.getAgentID(context), "UTF-8")
                    + "&" + URLEncoder.encode("education_status", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.geteducation_status(context), "UTF-8")
                    + "&" + URLEncoder.encode("higher_education_name", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getstr_coursename(context), "UTF-8")
                    + "&" + URLEncoder.encode("highest_education_level_id", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getselected_education(context), "UTF-8")
                    + "&" + URLEncoder.encode("last_education_country_id", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getstr_country(context), "UTF-8")
                    + "&" + URLEncoder.encode("grading_system_id", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getselected_grade(context), "UTF-8")
                    + "&" + URLEncoder.encode("completed_educations", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getUserMiniData(context, "completed_educations"), "UTF-8")
                    + "&" + URLEncoder.encode("sub_grading_system_percentage", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getUserMiniData(context, "sub_grading_system_percentage"), "UTF-8")
                    + "&" + URLEncoder.encode("sub_grading_system_id", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getselected_subgrade(context), "UTF-8")
                    + "&" + URLEncoder.encode("apply_education_level_id", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getInterestedEducation(context), "UTF-8")
                    + "&" + URLEncoder.encode("apply_course_type_id", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getselected_coursetype(context), "UTF-8")
                    + "&" + URLEncoder.encode("interested_year", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getselectedyear(context), "UTF-8")
                    + "&" + URLEncoder.encode("interested_category_id", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getselected_areaofstudy(context), "UTF-8")
                    + "&" + URLEncoder.encode("interested_category_id_option2", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getselected_areaofstudyOption2(context), "UTF-8")

                    + "&" + URLEncoder.encode("valid_scores", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getvalid_scores(context), "UTF-8")

                    + "&" + URLEncoder.encode("qualified_exams", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getqualified_exam_scores(context), "UTF-8")

                    + "&" + URLEncoder.encode("qualified_exam_scores", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getqualified_exam_scores(context), "UTF-8")

                    + "&" + URLEncoder.encode("interested_country", "UTF-8")
                    + "=" + URLEncoder.encode(intrestedCountries, "UTF-8")
                    + "&" + URLEncoder.encode("english_exam_level", "UTF-8")
                    + "=" + URLEncoder.encode(MiniProfilePrefence.getenglish_exam_level(context), "UTF-8")

                    + "&" + URLEncoder.encode("gre_exam_date", "UTF-8")
                    + "=" + URLEncoder.encode(str_gre_date, "UTF-8")
                    + "&" + URLEncoder.encode("gre_verbal_score", "UTF-8")
                    + "=" + URLEncoder.encode(str_gre_verbal, "UTF-8")
                    + "&" + URLEncoder.encode("gre_verbal", "UTF-8")
                    + "=" + URLEncoder.encode(str_gre_verbal_percent, "UTF-8")
                    + "&" + URLEncoder.encode("gre_quantitative_score", "UTF-8")
                    + "=" + URLEncoder.encode(str_gre_quantative, "UTF-8")
                    + "&" + URLEncoder.encode("gre_quantitative", "UTF-8")
                    + "=" + URLEncoder.encode(str_gre_quantative_percentage, "UTF-8")
                    + "&" + URLEncoder.encode("gre_analytical_writing_score", "UTF-8")
                    + "=" + URLEncoder.encode(str_gre_analytical, "UTF-8")
                    + "&" + URLEncoder.encode("gre_analytical_writing", "UTF-8")
                    + "=" + URLEncoder.encode(str_gre_analytical_percent, "UTF-8")

                    + "&" + URLEncoder.encode("gmat_exam_date", "UTF-8")
                    + "=" + URLEncoder.encode(str_gmat_date, "UTF-8")
                    + "&" + URLEncoder.encode("gmat_verbal_score", "UTF-8")
                    + "=" + URLEncoder.encode(str_gmat_verbal, "UTF-8")
                    + "&" + URLEncoder.encode("gmat_verbal", "UTF-8")
                    + "=" + URLEncoder.encode(str_gmat_verbal_percent, "UTF-8")
                    + "&" + URLEncoder.encode("gmat_quantitative_score", "UTF-8")
                    + "=" + URLEncoder.encode(str_gmat_quantative, "UTF-8")
                    + "&" + URLEncoder.encode("gmat_quantitative", "UTF-8")
                    + "=" + URLEncoder.encode(str_gmat_quantative_percentm, "UTF-8")
                    + "&" + URLEncoder.encode("gmat_analytical_writing_score", "UTF-8")
                    + "=" + URLEncoder.encode(str_gmat_analytical, "UTF-8")

                    + "&" + URLEncoder.encode("gmat_analytical_writing", "UTF-8")
                    + "=" + URLEncoder.encode(str_gmat_analytical_percentage, "UTF-8")
                    + "&" + URLEncoder.encode("gmat_total_score", "UTF-8")
                    + "=" + URLEncoder.encode(str_gmat_total_score, "UTF-8")
                    + "&" + URLEncoder.encode("gmat_total_percentage", "UTF-8")
                    + "=" + URLEncoder.encode(str_gmat_total_score_percentage, "UTF-8")

                    + "&" + URLEncoder.encode("sat_raw_score", "UTF-8")
                    + "=" + URLEncoder.encode(str_sat_rawscore, "UTF-8")
                    + "&" + URLEncoder.encode("sat_math_score", "UTF-8")
                    + "=" + URLEncoder.encode(str_sat_mathscore, "UTF-8")
                    + "&" + URLEncoder.encode("sat_reading_score", "UTF-8")
                    + "=" + URLEncoder.encode(str_sat_readingscore, "UTF-8")
                    + "&" + URLEncoder.encode("sat_writing_score", "UTF-8")
                    + "=" + URLEncoder.encode(str_sat_writingscore, "UTF-8")
                    + "&" + URLEncoder.encode("sat_writing_language_score", "UTF-8")
                    + "=" + URLEncoder.encode(str_sat_languagescore, "UTF-8")
                    + "&" + URLEncoder.encode("sat_exam_date", "UTF-8")
                    + "=" + URLEncoder.encode(str_sat_date, "UTF-8")
                    + "&" + URLEncoder.encode("inr_budget_id", "UTF-8")
                    + "=" + URLEncoder.encode(inr_budget_id, "UTF-8")
                    + "&" + URLEncoder.encode("budget_id", "UTF-8")
                    + "=" + URLEncoder.encode(budget_id, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The endpoint comes from AppUtils and is passed to execute at the end; the form body goes
        // to the constructor.
        String strUrl = AppUtils.ASIACreateMiniProfile;

        ServerConnector downloader = new ServerConnector(data);
        // The listener is registered before execute is called, so it is in place for the response.
        downloader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {

                    // Dismissed before parsing, so the dialog closes even when the reply is not
                    // valid JSON.
                    if (pd != null)
                        pd.dismiss();
                    // The reply must be JSON with an int "Code" and a string "Message". Anything
                    // else throws into the catch, so no toast appears and no navigation happens.
                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.getInt("Code");
                    String res_message = jsonObject.getString("Message");
                    AppUtils.toast(context, res_message);

                    // Only 200 navigates; for every other code the user just sees the server's
                    // message.
                    if (code == 200) {

                        Intent intent = new Intent(context, HomeActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the whole existing back stack, so
                        // HomeActivity becomes the only activity and Back does not return to the
                        // profile screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);

                        // Shown after the server's message toast, so on success both messages
                        // appear.
                        Toast.makeText(context, "Profile updated", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        downloader.execute(strUrl);
    }
}
