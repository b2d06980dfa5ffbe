package com.cydadex.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Stored answers of the mini-profile wizard (same default SharedPreferences as AppPreferences,
 * so they are cleared by AppPreferences.Logout).
 */
public class MiniProfilePrefence {

    private static SharedPreferences mPrefs;
    private static SharedPreferences.Editor mPrefsEditor;

    private static String getString(Context context, String key) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString(key, value);
        mPrefsEditor.commit();
    }

    public static String geteducation_status(Context context) {
        return getString(context, "mini_education_status");
    }

    public static void seteducation_status(Context context, String value) {
        putString(context, "mini_education_status", value);
    }

    public static String getstr_coursename(Context context) {
        return getString(context, "mini_str_coursename");
    }

    public static void setstr_coursename(Context context, String value) {
        putString(context, "mini_str_coursename", value);
    }

    public static String getstr_institutename(Context context) {
        return getString(context, "mini_str_institutename");
    }

    public static void setstr_institutename(Context context, String value) {
        putString(context, "mini_str_institutename", value);
    }

    public static String getselected_education(Context context) {
        return getString(context, "mini_selected_education");
    }

    public static void setselected_education(Context context, String value) {
        putString(context, "mini_selected_education", value);
    }

    public static String getstr_country(Context context) {
        return getString(context, "mini_str_country");
    }

    public static void setstr_country(Context context, String value) {
        putString(context, "mini_str_country", value);
    }

    public static String getselected_grade(Context context) {
        return getString(context, "mini_selected_grade");
    }

    public static void setselected_grade(Context context, String value) {
        putString(context, "mini_selected_grade", value);
    }

    public static String getselected_subgrade(Context context) {
        return getString(context, "mini_selected_subgrade");
    }

    public static void setselected_subgrade(Context context, String value) {
        putString(context, "mini_selected_subgrade", value);
    }

    public static String getInterestedEducation(Context context) {
        return getString(context, "mini_interested_education");
    }

    public static void setInterestedEducation(Context context, String value) {
        putString(context, "mini_interested_education", value);
    }

    public static String getselected_coursetype(Context context) {
        return getString(context, "mini_selected_coursetype");
    }

    public static void setselected_coursetype(Context context, String value) {
        putString(context, "mini_selected_coursetype", value);
    }

    public static String getselectedyear(Context context) {
        return getString(context, "mini_selectedyear");
    }

    public static void setselectedyear(Context context, String value) {
        putString(context, "mini_selectedyear", value);
    }

    public static String getselected_areaofstudy(Context context) {
        return getString(context, "mini_selected_areaofstudy");
    }

    public static void setselected_areaofstudy(Context context, String value) {
        putString(context, "mini_selected_areaofstudy", value);
    }

    public static String getselected_areaofstudyOption2(Context context) {
        return getString(context, "mini_selected_areaofstudy_option2");
    }

    public static void setselected_areaofstudyOption2(Context context, String value) {
        putString(context, "mini_selected_areaofstudy_option2", value);
    }

    public static String getenglish_exam_level(Context context) {
        return getString(context, "mini_english_exam_level");
    }

    public static void setenglish_exam_leveles(Context context, String value) {
        putString(context, "mini_english_exam_level", value);
    }

    public static String getGlobalenglish_exam_level(Context context) {
        return getString(context, "mini_global_english_exam_level");
    }

    public static void setGlobalenglish_exam_leveles(Context context, String value) {
        putString(context, "mini_global_english_exam_level", value);
    }

    public static void setqualified_exams(Context context, String value) {
        putString(context, "mini_qualified_exams", value);
    }

    public static String getqualified_exam_scores(Context context) {
        return getString(context, "mini_qualified_exam_scores");
    }

    public static void setqualified_exam_scores(Context context, String value) {
        putString(context, "mini_qualified_exam_scores", value);
    }

    public static String getScores(Context context) {
        return getString(context, "mini_scores");
    }

    public static void setScores(Context context, String value) {
        putString(context, "mini_scores", value);
    }

    public static String getvalid_scores(Context context) {
        return getString(context, "mini_valid_scores");
    }

    public static void setvalid_scores(Context context, String value) {
        putString(context, "mini_valid_scores", value);
    }

    public static String getselected_budget(Context context) {
        return getString(context, "mini_selected_budget");
    }

    public static void setselected_budget(Context context, String value) {
        putString(context, "mini_selected_budget", value);
    }

    public static String getselected_inr_budget(Context context) {
        return getString(context, "mini_selected_inr_budget");
    }

    public static void setselected_inr_budget(Context context, String value) {
        putString(context, "mini_selected_inr_budget", value);
    }

    public static String getselected_interested_countrys(Context context) {
        return getString(context, "mini_selected_interested_countrys");
    }

    public static void setselected_interested_countrys(Context context, String value) {
        putString(context, "mini_selected_interested_countrys", value);
    }

    public static void setValidScoreStatus(Context context, boolean status) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("mini_valid_score_status", status);
        mPrefsEditor.commit();
    }

    // key is e.g. "completed_educations" or "sub_grading_system_percentage"
    public static String getUserMiniData(Context context, String key) {
        return getString(context, "mini_data_" + key);
    }

    public static void saveUserMiniData(Context context, String value, String key) {
        putString(context, "mini_data_" + key, value);
    }

    // the valid exam scores map (exam id -> score), stored as a JSON object
    public static void saveMap(Context context, HashMap<String, String> map) {
        putString(context, "mini_valid_exams_score", new JSONObject(map).toString());
    }

    public static HashMap<String, String> loadMap(Context context) {
        HashMap<String, String> map = new HashMap<>();
        String json = getString(context, "mini_valid_exams_score");
        if (json.isEmpty()) {
            return map;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
