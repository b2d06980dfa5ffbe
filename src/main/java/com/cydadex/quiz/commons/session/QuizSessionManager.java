package com.cydadex.quiz.commons.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Session Manager Class
 */
public class QuizSessionManager {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "QuizPref";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    // Student id (make variable public to access from outside)
    public static final String KEY_QUIZ_STUDENT_ID = "quiz_student_id";

    public static final String KEY_QUIZ_STUDENT_NAME = "quiz_student_name";

    public static final String KEY_QUIZ_ID = "quiz_id";

    // Email address (make variable public to access from outside)
    public static final String KEY_QUIZ_STUDENT_EMAIL = "quiz_student_email";

    public static final String KEY_QUIZ_STUDENT_MOBILE = "quiz_student_mobile";

    public static final String KEY_QUIZ_STUDENT_GENDER = "quiz_student_gender";

    public static final String KEY_QUIZ_STUDENT_IMAGE = "quiz_student_image";

    // Constructor
    @SuppressLint("CommitPrefEdits")
    public QuizSessionManager(Context context) {
        // The same editor instance is kept and reused by every write below; the lint suppression
        // on the constructor covers edit() being called here while commit() happens only in later
        // methods.
        this._context = context;
        // A mode of 0 is the value of Context.MODE_PRIVATE, so the "QuizPref" file is readable
        // only by this app.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Create login session
     */
    public void createQuizLoginSession(String student_id, String student_name, String quiz_id , String student_mobile, String student_email, String student_gender, String student_image) {
        // Storing id and name in pref
        editor.putString(KEY_QUIZ_STUDENT_ID, student_id);


        editor.putString(KEY_QUIZ_STUDENT_NAME, student_name);

        // Each put replaces any value already stored under that key, so a new session overwrites
        // the previous student's fields key by key.
        editor.putString(KEY_QUIZ_ID, quiz_id);

        // Storing mobile and email in pref
        editor.putString(KEY_QUIZ_STUDENT_MOBILE, student_mobile);
        editor.putString(KEY_QUIZ_STUDENT_EMAIL, student_email);

        editor.putString(KEY_QUIZ_STUDENT_GENDER, student_gender);
        editor.putString(KEY_QUIZ_STUDENT_IMAGE, student_image);

        // commit changes
        editor.commit();
    }


    /**
     * Get stored session data
     */
    public HashMap<String, String> getQuizLoginDetails() {
        // Every key is always present in the returned map. A field never stored, or removed by
        // clearSession, maps to null rather than being left out.
        HashMap<String, String> user = new HashMap<String, String>();
        // user id and name
        user.put(KEY_QUIZ_STUDENT_ID, pref.getString(KEY_QUIZ_STUDENT_ID, null));
        user.put(KEY_QUIZ_STUDENT_NAME, pref.getString(KEY_QUIZ_STUDENT_NAME, null));

        user.put(KEY_QUIZ_ID, pref.getString(KEY_QUIZ_ID, null));
        user.put(KEY_QUIZ_STUDENT_MOBILE, pref.getString(KEY_QUIZ_STUDENT_MOBILE, null));

        // user email id
        user.put(KEY_QUIZ_STUDENT_EMAIL, pref.getString(KEY_QUIZ_STUDENT_EMAIL, null));
        user.put(KEY_QUIZ_STUDENT_GENDER, pref.getString(KEY_QUIZ_STUDENT_GENDER, null));
        user.put(KEY_QUIZ_STUDENT_IMAGE, pref.getString(KEY_QUIZ_STUDENT_IMAGE, null));

        // return user
        return user;
    }


    /**
     * Clear session details
     */
    public void clearSession() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // commit() writes synchronously, so a read right after this call sees an empty store.
        // clear() removes every key in "QuizPref", not only the quiz fields.
        editor.commit();
    }


}
