/*
 * Shows an animated launch screen while it fetches reference data, then sends the user to the
 * right start screen. onCreate starts an eight-second timer, plays the logo GIF, stores tab sizing
 * chosen from the screen height, and requests the agent configuration. A successful configuration
 * response stores the agent ID and then starts five loaders for countries, education levels,
 * grades, study areas and valid English exams. Each loader caches its data and sets its own status
 * flag in a finally block. The loaders, the timer and the configuration callback all call
 * checkApiStatusAndRedirect, which moves on only when all six flags are true, so the screen stays
 * up until the later of the timer and the last loader.
 */
package com.cydadex.Activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydadex.HomeActivity;
import com.cydadex.Models.EducationLevel;
import com.cydadex.Models.Grade;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;
import com.cydadex.db.EducationLevelManager;
import com.cydadex.db.GradesDataManager;
import com.cydadex.log.L;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Target view for the animated logo. init assigns it, and onCreate calls init after
     * setContentView so that findViewById can resolve it.
     */
    ImageView txtimg;
    /**
     * Created in onCreate; onPause uses it to remove the callbacks of runnable, but only when
     * runnable has been set.
     */
    private Handler handler;
    private Runnable runnable;

    /**
     * Completion flags shared by all the callbacks. Each one is set to true in a single place,
     * either in a finally block or in the timer's onFinish, so a failed or non-200 response still
     * counts as done. Nothing resets them, and checkApiStatusAndRedirect needs all six to be true.
     */
    boolean countryStatus = false;
    boolean educationStatus = false;
    boolean gradeStatus = false;
    boolean studyAreaStatus = false;
    boolean englishValidScoreStatus = false;
    /**
     * Despite its name, only the countdown timer sets this flag, so it marks that the minimum
     * display time has passed rather than that agent details have loaded.
     */
    boolean agentStatus = false;

    /**
     * Kept as a field so onDestroy can cancel it.
     */
    CountDownTimer countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        getWindow().setBackgroundDrawableResource(R.drawable.splash);

        setContentView(R.layout.activity_splash);
        handler = new Handler();

        // Minimum splash duration; redirect only happens once all loads are also done
        countDownTimer = new CountDownTimer(8000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Runs eight seconds after onCreate and marks the minimum delay as elapsed. If all
                // five loaders have already finished, this call performs the redirect; otherwise
                // the last loader to finish does.
                agentStatus = true;
                checkApiStatusAndRedirect();
            }
        }.start();

        // init runs after setContentView so the ImageView exists. getHashkey only writes signature
        // digests to the log and does not affect the flow.
        init();
        getHashkey();
        StringBuilder _display_data = new StringBuilder();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Real pixel metrics of the default display; heightPixels selects the dashboard tab sizing
        // below.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        _display_data.append("Display Height : ").append(displaymetrics.heightPixels + "").append("\n").append("Display Width : ").append(displaymetrics.widthPixels + "").append("\n").append("Density : ").append((double) getResources().getDisplayMetrics().density).append("\n");

        // Height bands, from tallest to shortest, pick a tab margin and height that are stored
        // through AppUtils. For example, a 2400-pixel-tall display falls in the 2390 to 2499 band
        // and stores margin 140 and height 6, while a 1080-pixel display stores 0 and 0. The 2150
        // and 2260 bands both give 120, and the narrow 2139 to 2149 band gives 110. The bands have
        // no gaps, so every height matches exactly one branch.
        if (displaymetrics.heightPixels >= 3000) {
            AppUtils.setDashboardTabMargin(this, 250);
            AppUtils.setDashboardTabHeight(this, 6);
        } else if (displaymetrics.heightPixels >= 2870 && displaymetrics.heightPixels < 3000) {
            AppUtils.setDashboardTabMargin(this, 220);
            AppUtils.setDashboardTabHeight(this, 6);
        } else if (displaymetrics.heightPixels >= 2750 && displaymetrics.heightPixels < 2870) {
            AppUtils.setDashboardTabMargin(this, 200);
            AppUtils.setDashboardTabHeight(this, 6);
        } else if (displaymetrics.heightPixels >= 2630 && displaymetrics.heightPixels < 2750) {
            AppUtils.setDashboardTabMargin(this, 180);
            AppUtils.setDashboardTabHeight(this, 6);
        } else if (displaymetrics.heightPixels >= 2500 && displaymetrics.heightPixels < 2630) {
            AppUtils.setDashboardTabMargin(this, 160);
            AppUtils.setDashboardTabHeight(this, 6);
        } else if (displaymetrics.heightPixels >= 2390 && displaymetrics.heightPixels < 2500) {
            AppUtils.setDashboardTabMargin(this, 140);
            AppUtils.setDashboardTabHeight(this, 6);
        } else if (displaymetrics.heightPixels >= 2260 && displaymetrics.heightPixels < 2390) {
            AppUtils.setDashboardTabMargin(this, 120);
            AppUtils.setDashboardTabHeight(this, 6);
        } else if (displaymetrics.heightPixels >= 2150 && displaymetrics.heightPixels < 2260) {
            AppUtils.setDashboardTabMargin(this, 120);
            AppUtils.setDashboardTabHeight(this, 6);
        } else if (displaymetrics.heightPixels >= 2139 && displaymetrics.heightPixels < 2150) {
            AppUtils.setDashboardTabMargin(this, 110);
            AppUtils.setDashboardTabHeight(this, 6);
        } else if (displaymetrics.heightPixels >= 1920 && displaymetrics.heightPixels < 2139) {
            AppUtils.setDashboardTabMargin(this, 80);
            AppUtils.setDashboardTabHeight(this, 6);
        } else if (displaymetrics.heightPixels < 1920) {
            AppUtils.setDashboardTabMargin(this, 0);
            AppUtils.setDashboardTabHeight(this, 0);
        }


        // The agent details request gates everything else. The five loaders start only from its
        // success callback, because each one reads the agent ID that callback stores. When the
        // device is offline, only the toast shows and the five loader flags stay false, so the
        // timer alone cannot trigger the redirect.
        if (AppUtils.isConnectingToInternet(this))
            GetAgentDetails();
        else
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        L.e("User Id  : " + AppPreferences.getID(SplashActivity.this));
        L.e("Firebase Id : " + AppPreferences.getToken(SplashActivity.this));

    }

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate; in standard Java providers the
     * algorithm name SHA resolves to SHA-1. Failures are only logged, and nothing else in the
     * activity reads the result.
     */
    public void getHashkey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            // An app can have more than one signer, so the loop logs one line per signature, each
            // using a fresh digest instance.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("Base64", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Name not found", e.getMessage(), e);

        } catch (NoSuchAlgorithmException e) {
            Log.d("Error", e.getMessage(), e);
        }

    }

    /**
     * Loads the logo GIF from resources into txtimg with a cross-fade and caches the decoded
     * resource on disk.
     */
    private void init() {
        txtimg = (ImageView) findViewById(R.id.txtimg);
        Glide.with(this)
                .asGif()
                .load(Integer.valueOf(R.drawable.anim_logor))
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                .listener(new RequestListener<GifDrawable>() {
                    // Returning false lets Glide handle the failure for the target in its normal
                    // way. The redirect flow does not depend on the animation loading.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A loop count of 1 makes the GIF play once instead of repeating for the
                        // whole wait.
                        resource.setLoopCount(1);
                        L.e("Resource : " + resource.isRunning());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }).start();
                        // Returning false lets Glide put the drawable into txtimg itself, which
                        // also applies the cross-fade.
                        return false;

                    }
                })
                .into(txtimg);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing does not stop the timer or any network callback; only a pending runnable is
        // removed.
        if (runnable != null)
            handler.removeCallbacks(runnable);
    }


    /**
     * Picks the first real screen and then finishes the splash. A logged-in user whose login type
     * is exactly "other" goes to HomeInstAgentActivity. Any other logged-in user goes to
     * HomeActivity if the welcome flow is complete, and to WelcomeActivity if not. A user who is
     * not logged in goes to LoginActivity.
     */
    private void showSplashScreen() {

        if (AppPreferences.isUserLoggedIn(SplashActivity.this)) {
            Intent intent = new Intent(SplashActivity.this, "other".equals(AppPreferences.getLoginType(SplashActivity.this))
                    ? com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity.class
                    : AppPreferences.getIsWelcomecomplete(SplashActivity.this) ? HomeActivity.class : WelcomeActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the current task's stack, so pressing Back
            // on the next screen does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();

    }


    /**
     * Downloads the full country list, replaces the countries table with it, and then marks
     * countries as loaded in preferences.
     */
    private void GetCountry() {
        String data = "";

        try {
            // The search text and page number are sent empty, so the request is unfiltered. If
            // encoding fails, the body stays an empty string.
            data = "search_country=" + URLEncoder.encode("", "UTF-8") +
                    "&pageNumber=" + URLEncoder.encode("", "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector conn = new ServerConnector(data);
        conn.setDataDowmloadListner(result -> {

            try {
                L.e("Country :" + result);

                // The database is opened before parsing and closed in finally, so every path,
                // including a JSON error, is matched by a close.
                DbManager.getInstance().openDatabase();

                JSONObject jsonroot = new JSONObject(result);
                int Code = jsonroot.getInt("Code");
                if (Code == 200) {

                    // Every field is read with getString, which throws when a key is missing. One
                    // incomplete entry therefore aborts the loop before replaceList runs, and in
                    // that case the loaded preference is not set either.
                    JSONArray jsonArray = jsonroot.getJSONObject("Payload").getJSONArray("countries");

                    ArrayList<ContentValues> countrylist = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ContentValues values_country = new ContentValues();
                        String id = jsonArray.getJSONObject(i).getString("id");
                        String name = jsonArray.getJSONObject(i).getString("name");
                        String currency = jsonArray.getJSONObject(i).getString("currency");
                        String phonecode = jsonArray.getJSONObject(i).getString("country_calling_code");
                        String Minimum_value = jsonArray.getJSONObject(i).getString("minimum_value");
                        String Image = jsonArray.getJSONObject(i).getString("country_image");
                        String maximun_value = jsonArray.getJSONObject(i).getString("maximum_value");
                        String iso_short_code = jsonArray.getJSONObject(i).getString("iso_short_code");
                        values_country.put("id", id);
                        values_country.put("name", name);
                        values_country.put("currency", currency);
                        values_country.put("country_calling_code", phonecode);
                        values_country.put("minimum_value", Minimum_value);
                        // The JSON key country_image is stored under the column name image.
                        values_country.put("image", Image);
                        values_country.put("maximum_value", maximun_value);
                        values_country.put("iso_short_code", iso_short_code);
                        countrylist.add(values_country);
                    }

                    DbManager.getInstance().replaceList("countries", countrylist);
                    AppPreferences.setIsCountryLoaded(SplashActivity.this, true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbManager.getInstance().closeDatabase();
                // The flag is set in finally so that a failed request or a non-200 code still
                // counts as finished for the redirect check.
                countryStatus = true;
                checkApiStatusAndRedirect();
            }
        });

        conn.execute(AppUtils.COUNTRYLIST);


    }

    /**
     * Fetches education levels, turns each entry into an EducationLevel with its id and with its
     * name as the title, and saves them through EducationLevelManager. Unlike the country and
     * study-area loaders, this method does not open DbManager itself.
     */
    private void getEducationLevel() {
        String data = "";
        try {
            data = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(data);

        connector.setDataDowmloadListner(result -> {
            List<EducationLevel> list = new ArrayList<>();
            L.e("Education :" + result);
            try {

                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("Code");
                if (code == 200) {
                    JSONArray jsonArray = jsonObject.getJSONObject("Payload").getJSONArray("educations");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String id = jsonArray.getJSONObject(i).getString("id");
                        String name = jsonArray.getJSONObject(i).getString("name");
                        EducationLevel educationLevel = new EducationLevel();
                        educationLevel.setId(id);
                        educationLevel.setTitle(name);
                        list.add(educationLevel);
                    }
                    EducationLevelManager.saveEducationLavel(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The flag is set even when parsing fails, so a bad education response does not
                // hold back the redirect.
                educationStatus = true;
                checkApiStatusAndRedirect();
            }
        });
        connector.execute(AppUtils.Educations);
    }


    /**
     * Fetches grade categories and flattens them into one Grade for each division.
     */
    private void getGrades() {
        String data = "";
        try {
            data = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(data);

        connector.setDataDowmloadListner(result -> {
            List<Grade> list = new ArrayList<>();
            try {
                L.e("Grade :" + result);
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("Code");
                if (code == 200) {

                    // The raw response is stored as soon as the code is 200 and before parsing, so
                    // it is kept even if the nested arrays below fail to parse.
                    AppPreferences.setGradeString(SplashActivity.this, result);

                    JSONArray jsonArray = jsonObject.getJSONArray("Payload");
                    // Payload is an array here rather than an object. Each category is copied onto
                    // its divisions: two categories with three and two divisions give five Grade
                    // rows, each carrying its category id and name.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String id = jsonArray.getJSONObject(i).getString("id");
                        String name = jsonArray.getJSONObject(i).getString("name");

                        JSONArray divisionArray = jsonArray.getJSONObject(i).getJSONArray("divisions");
                        for (int j = 0; j < divisionArray.length(); j++) {
                            String did = divisionArray.getJSONObject(j).getString("id");
                            String dname = divisionArray.getJSONObject(j).getString("name");
                            Grade grade = new Grade();
                            grade.setGradeCatId(id);
                            grade.setGradeCatName(name);
                            grade.setGradeId(did);
                            grade.setGradeName(dname);
                            list.add(grade);
                        }
                    }
                    GradesDataManager.saveGrades(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Set in finally, as in the other loaders, so the redirect check sees this request
                // as finished whatever its outcome.
                gradeStatus = true;
                checkApiStatusAndRedirect();
            }
        });
        connector.execute(AppUtils.GRADES);
    }


    /**
     * GetAgentDetails calls this with two empty strings, which are URL-encoded and sent as
     * search_subcategory and page_number.
     */
    private void GetStudyArea(String searchTxt, String pageNumber) {

        String data = "";
        try {
            data = "search_subcategory=" + URLEncoder.encode(searchTxt, "UTF-8") + "&" +
                    "page_number=" + URLEncoder.encode(pageNumber, "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(SplashActivity.this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Falling back to an empty body still sends the request, so the flag and the redirect
            // check are still reached.
            data = "";
        }
        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(result -> {
            L.e("StudyArea :" + result);
            try {
                DbManager.getInstance().openDatabase();
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("Code");
                if (code == 200) {
                    JSONArray subcatarray = jsonObject.getJSONObject("Payload").getJSONArray("course_sub_cat");
                    ArrayList<ContentValues> Areastudy = new ArrayList<>();
                    for (int i = 0; i < subcatarray.length(); i++) {
                        String id = subcatarray.getJSONObject(i).getString("id");
                        String name = subcatarray.getJSONObject(i).getString("name");
                        ContentValues values = new ContentValues();
                        values.put("id", id);
                        values.put("name", name);
                        Areastudy.add(values);
                    }
                    // Only the id and name of each subcategory are kept, and replaceList writes
                    // them to the Areastudy table.
                    DbManager.getInstance().replaceList("Areastudy", Areastudy);
                    AppPreferences.setIsAreaLoaded(SplashActivity.this, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbManager.getInstance().closeDatabase();
                studyAreaStatus = true;
                checkApiStatusAndRedirect();
            }
        });
        connector.execute(AppUtils.AreaofStudy);
    }

    /**
     * Stores the whole raw response rather than only the exams array, so anything reading this
     * preference must parse Payload itself.
     */
    private void GetEnglishValidScore() {
        String data = "";
        try {
            data = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(result -> {
            try {
                L.e("English Valid Score");
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("Code");
                if (code == 200) {
                    // Validates that the payload contains the exams list before storing it
                    jsonObject.getJSONObject("Payload").getJSONArray("exams");
                    AppPreferences.setValidEnglishScore(SplashActivity.this, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Counts as finished whether or not the exams list was present.
                englishValidScoreStatus = true;
                checkApiStatusAndRedirect();
            }
        });
        connector.execute(AppUtils.Valid_Exams);
    }


    /**
     * Requests the agent configuration as a GET with an empty body. It is the only request here
     * that is built without an agent ID.
     */
    private void GetAgentDetails() {
        ServerConnector connector = new ServerConnector("");
        connector.setIsget(true);
        connector.setDataDowmloadListner(result -> {

            try {

                L.e("Agent Details : " + result);

                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("Code");
                // Message is read before the code check, so a response without it throws, which
                // skips both the toast and the agent setup.
                String Message = jsonObject.getString("Message");
                if (code == 200) {
                    if (jsonObject.has("Payload")) {
                        JSONObject payload = jsonObject.getJSONObject("Payload");
                        // Without app_agent_id, no loader starts, even on code 200.
                        if (payload.has("app_agent_id")) {
                            // The agent ID has to be stored before the loaders below run, because
                            // each of them builds its request from AppPreferences.getAgentID.
                            AppPreferences.setAgentID(SplashActivity.this, payload.getString("app_agent_id"));
                            AppUtils.setAppUpdateDailog(getApplicationContext(), "show");
                            // Connectivity is checked again before each loader. A loader skipped
                            // here leaves its flag false, which holds back the redirect.
                            if (AppUtils.isConnectingToInternet(SplashActivity.this))
                                GetCountry();

                            if (AppUtils.isConnectingToInternet(SplashActivity.this))
                                getEducationLevel();

                            if (AppUtils.isConnectingToInternet(SplashActivity.this))
                                getGrades();

                            if (AppUtils.isConnectingToInternet(SplashActivity.this))
                                GetStudyArea("", "");

                            if (AppUtils.isConnectingToInternet(SplashActivity.this))
                                GetEnglishValidScore();

                        }
                    }
                } else {
                    // A non-200 code shows the server's message and starts no loaders.
                    Toast.makeText(SplashActivity.this, Message, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This call redirects only if all six flags are already true at this point.
                checkApiStatusAndRedirect();
            }
        });
        connector.execute("https://www.portal.example/apknew/rest/agents/aus_studies/configurations.php");
    }

    /**
     * The single gate for leaving the splash. Every completion path calls it, and the redirect
     * happens on a call that finds all six flags true.
     */
    public void checkApiStatusAndRedirect() {
        if (countryStatus && educationStatus && gradeStatus && studyAreaStatus && englishValidScoreStatus && agentStatus) {
            showSplashScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling the timer stops onFinish from setting agentStatus and starting a redirect
        // after the activity has been destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
