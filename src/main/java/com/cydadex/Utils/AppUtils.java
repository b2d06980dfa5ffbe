package com.cydadex.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.GridMenuData;
import com.cydadex.R;
import com.cydadex.application.MySingleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AppUtils {

    private static final String BASE_URL = "https://api.studyportal.example/apknew/rest/";
    private static final String WEB_URL = "https://www.portal.example/";

    // auth / user account
    public static final String LOGIN = BASE_URL + "login.php";
    public static final String VerifyOTP = BASE_URL + "verify-otp.php";
    public static final String StudentRegisterNewWithMini = BASE_URL + "student-register-new-with-mini.php";
    public static final String FORGOTPASSWORD = BASE_URL + "forgot-password.php";
    public static final String LoginInsAgent = BASE_URL + "login-ins-agent.php";
    public static final String ForgotPasswordInsAgent = BASE_URL + "forgot-password-ins-agent.php";
    public static final String Update_Forgot_password = BASE_URL + "update-forgot-password.php";
    public static final String Change_Password = BASE_URL + "change-password.php";
    public static final String UpdateTokenAPI = BASE_URL + "update-token.php";

    // profile
    public static final String getMiniprofile = BASE_URL + "get-mini-profile.php";
    public static final String ASIACreateMiniProfile = BASE_URL + "asia-create-mini-profile.php";
    public static final String getAsiaProfile = BASE_URL + "get-asia-profile.php";
    public static final String AsiaupdateProfile = BASE_URL + "asia-update-profile.php";
    public static final String YourProfile = BASE_URL + "your-profile.php";
    public static final String UpdateProfilePic = BASE_URL + "update-profile-pic.php";
    public static final String Student_Unica_Code = BASE_URL + "student-unica-code.php";
    public static final String SEND_GLOBAL_INFO = BASE_URL + "student-send-global-info.php";
    public static final String Backgroundquestion = BASE_URL + "background-question.php";

    // countries and reference data
    public static final String COUNTRYLIST = BASE_URL + "country-list.php";
    public static final String COUNTRY_OF_STUDY = BASE_URL + "country-of-study.php";
    public static final String FilerCountryList = BASE_URL + "filter-country-list.php";
    public static final String CountriesForEventAPI = BASE_URL + "countries-for-event.php";
    public static final String Educations = BASE_URL + "educations.php";
    public static final String GRADES = BASE_URL + "grades.php";
    public static final String AreaofStudy = BASE_URL + "area-of-study.php";
    public static final String Valid_Exams = BASE_URL + "valid-exams.php";
    public static final String COURSE_TYPE = BASE_URL + "course-type.php";
    public static final String GET_INTERESTED_YEAR = BASE_URL + "get-interested-year.php";
    public static final String ASIA_Budget = BASE_URL + "asia-budget.php";

    // courses
    public static final String CRMCourseList = BASE_URL + "crm-course-list.php";
    public static final String MatchCourseList = BASE_URL + "match-course-list.php";
    public static final String ShortListedCourseAPI = BASE_URL + "short-listed-course.php";
    public static final String QuickCourseList = BASE_URL + "quick-course-list.php";
    public static final String FavCoursesList = BASE_URL + "fav-courses-list.php";
    public static final String CoursesDetail = BASE_URL + "courses-detail.php";
    public static final String CRMCoursesDetail = BASE_URL + "crm-courses-detail.php";
    public static final String LikeCource = BASE_URL + "like-course.php";
    public static final String CRMLikeCource = BASE_URL + "crm-like-course.php";
    public static final String InterestCourseAPI = BASE_URL + "interest-course.php";
    public static final String ApplyCourseUrl = BASE_URL + "apply-course.php";
    public static final String GetInstituteQuestions = BASE_URL + "get-institute-questions.php";
    public static final String SaveCourseQuestionnaire = BASE_URL + "save-course-questionnaire.php";
    public static final String applicationStatus = BASE_URL + "application-status.php";

    // institutes
    public static final String InstituteDetails = BASE_URL + "institute-details.php";
    public static final String CRMInstituteDetails = BASE_URL + "crm-institute-details.php";
    public static final String InstituteCourses = BASE_URL + "institute-courses.php";
    public static final String CRMInstituteCourses = BASE_URL + "crm-institute-courses.php";
    public static final String InstituteSearch = BASE_URL + "institute-search.php";
    public static final String LikeInstitute = BASE_URL + "like-institute.php";
    public static final String FavInstituteList = BASE_URL + "fav-institute-list.php";
    public static final String SendMessageToInstitute = BASE_URL + "send-message-to-institute.php";

    // agents, referrals, scholarship
    public static final String AgentList = BASE_URL + "agent-list.php";
    public static final String MyAgentList = BASE_URL + "my-agent-list.php";
    public static final String AgentDetail = BASE_URL + "agent-detail.php";
    public static final String LikeAgent = BASE_URL + "like-agent.php";
    public static final String Favourite_Agents = BASE_URL + "favourite-agents.php";
    public static final String AgentMsg = BASE_URL + "agent-msg.php";
    public static final String Agent_Review = BASE_URL + "agent-review.php";
    public static final String AgentStudentReview = BASE_URL + "agent-student-review.php";
    public static final String AgentServicesSearch = BASE_URL + "agent-services-search.php";
    public static final String AddReferral = BASE_URL + "add-referral.php";
    public static final String ApplyReferral = BASE_URL + "apply-referral.php";
    public static final String Scholarship = BASE_URL + "scholarship.php";
    public static final String Scholarship_register = BASE_URL + "scholarship-register.php";
    public static final String ReachUs = BASE_URL + "reach-us.php";
    public static final String Refer = BASE_URL + "refer.php";
    public static final String GetReferFriendsList = BASE_URL + "get-refer-friends-list.php";

    // events
    public static final String AsiaEventList = BASE_URL + "asia-event-list.php";
    public static final String StudentEventList = BASE_URL + "student-event-list.php";
    public static final String EventDetail = BASE_URL + "event-detail.php";
    public static final String registerEvent = BASE_URL + "register-event.php";
    public static final String AsiaregisterEvent = BASE_URL + "asia-register-event.php";

    // business cards
    public static final String TemplatesListApi = BASE_URL + "templates-list.php";
    public static final String MasterActions = BASE_URL + "master-actions.php";
    public static final String MasterCategories = BASE_URL + "master-categories.php";
    public static final String GetBusinessCardsApi = BASE_URL + "get-business-cards.php";
    public static final String UploadBusinessCardDetailApi = BASE_URL + "upload-business-card-detail.php";
    public static final String GetTextFromImageAPI = BASE_URL + "get-text-from-image.php";

    // participants, meetings, schedule, scanning
    public static final String ParticipantsInEvent = BASE_URL + "participants-in-event.php";
    public static final String SearchAvailableParticipantsAPI = BASE_URL + "search-available-participants.php";
    public static final String ViewParticipantDetailListAPI = BASE_URL + "view-participant-detail-list.php";
    public static final String SendParticipationRequest = BASE_URL + "send-participation-request.php";
    public static final String CancelParticipationRequest = BASE_URL + "cancel-participation-request.php";
    public static final String AcceptParticipationRequest = BASE_URL + "accept-participation-request.php";
    public static final String GetTimeSlotApi = BASE_URL + "get-time-slot.php";
    public static final String MyScheduleListAPI = BASE_URL + "my-schedule-list.php";
    public static final String MyScheduleListWithSearchAPI = BASE_URL + "my-schedule-list-with-search.php";
    public static final String ParkFreeSlotAPI = BASE_URL + "park-free-slot.php";
    public static final String noMeetingTookPlaceAPI = BASE_URL + "no-meeting-took-place.php";
    public static final String MeetingParticipantListAPI = BASE_URL + "meeting-participant-list.php";
    public static final String MeetingReportListAPI = BASE_URL + "meeting-report-list.php";
    public static final String EventsParticipantsListAPI = BASE_URL + "events-participants-list.php";
    public static final String GetRecordExpressionListAPI = BASE_URL + "get-record-expression-list.php";
    public static final String sendUserExpressionAPI = BASE_URL + "send-user-expression.php";
    public static final String SendMailTemplateRequest = BASE_URL + "send-mail-template-request.php";
    public static final String GetParticipantEvent = BASE_URL + "get-participant-event.php";
    public static final String GetParticipantType = BASE_URL + "get-participant-type.php";
    public static final String UnscheduledMeetingsList = BASE_URL + "unscheduled-meetings-list.php";
    public static final String SearchORGQRCode = BASE_URL + "search-org-qr-code.php";
    public static final String SearchStudentQRCode = BASE_URL + "search-student-qr-code.php";
    public static final String GetAllEventStudentsApi = BASE_URL + "get-all-event-students.php";
    public static final String AddStudentRemark = BASE_URL + "add-student-remark.php";
    public static final String SaveScannedUser = BASE_URL + "save-scanned-user.php";
    public static final String DiscardScannedUser = BASE_URL + "discard-scanned-user.php";
    public static final String RemarkListApi = BASE_URL + "remark-list.php";

    // notifications, documents, misc
    public static final String GetNotificationsList = BASE_URL + "get-notifications-list.php";
    public static final String GetUnReadNotificationCount = BASE_URL + "get-unread-notification-count.php";
    public static final String ReadNotification = BASE_URL + "read-notification.php";
    public static final String UpdateNotificationWithId = BASE_URL + "update-notification-with-id.php";
    public static final String GetOrgAgentNotification = BASE_URL + "get-org-agent-notification.php";
    public static final String notification = BASE_URL + "notification.php";
    public static final String SetNotificationSetting = BASE_URL + "set-notification-setting.php";
    public static final String DocumentList = BASE_URL + "document-list.php";
    public static final String UploadDocFile = BASE_URL + "upload-doc-file.php";
    public static final String AsiaStudentsidemenu = BASE_URL + "asia-student-side-menu.php";
    public static final String InsAgentSideMenu = BASE_URL + "ins-agent-side-menu.php";
    public static final String GetBannersUrl = BASE_URL + "get-banners.php";
    public static final String ContactUs = BASE_URL + "contact-us.php";
    public static final String RateUs = BASE_URL + "rate-us.php";

    // web page opened in the browser
    public static final String TermAnsCondition = WEB_URL + "terms-and-conditions.php";

    public static class Key {
        public static final String KEY_AGENT_ID = "app_agent_id";
        public static final String KEY_REFERRAL_CODE = "referral_code";
    }

    public static List<String> dashboardColor = Arrays.asList(
            "#E53935", "#8E24AA", "#1E88E5", "#00897B", "#7CB342", "#FB8C00", "#6D4C41", "#546E7A");

    public static int[] dashboardCardArray = {
            0xFFFFEBEE, 0xFFF3E5F5, 0xFFE3F2FD, 0xFFE0F2F1, 0xFFF1F8E9, 0xFFFFF3E0, 0xFFEFEBE9, 0xFFECEFF1,
            0xFFFFEBEE, 0xFFF3E5F5, 0xFFE3F2FD, 0xFFE0F2F1, 0xFFF1F8E9, 0xFFFFF3E0, 0xFFEFEBE9, 0xFFECEFF1,
            0xFFFFEBEE, 0xFFF3E5F5, 0xFFE3F2FD, 0xFFE0F2F1, 0xFFF1F8E9, 0xFFFFF3E0, 0xFFEFEBE9, 0xFFECEFF1,
            0xFFFFEBEE, 0xFFF3E5F5, 0xFFE3F2FD, 0xFFE0F2F1, 0xFFF1F8E9, 0xFFFFF3E0, 0xFFEFEBE9, 0xFFECEFF1};

    private static SharedPreferences mPrefs;
    private static SharedPreferences.Editor mPrefsEditor;

    /**
     * Points a URL at the server named by the system property cydadex.server (e.g. http://127.0.0.1:8080):
     * scheme, host and port are replaced, path and query kept. Unset: the URL as written.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("cydadex.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        String lower = url.toLowerCase(Locale.US);
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int hostStart = url.indexOf("//") + 2;
        int end = url.length();
        int hash = url.indexOf('#', hostStart);
        if (hash >= 0) {
            end = hash;
        }
        int pathStart = end;
        for (int i = hostStart; i < end; i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?') {
                pathStart = i;
                break;
            }
        }
        String pathAndQuery = url.substring(pathStart, end);
        if (!pathAndQuery.startsWith("/")) {
            pathAndQuery = "/" + pathAndQuery;
        }
        return server + pathAndQuery;
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkInternetConnection(Context context) {
        return isConnectingToInternet(context);
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showalert(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void openUtilityDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void showMessageLimitEndDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle("Message limit")
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void openSettingIntentDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle("Permission required")
                .setMessage(message)
                .setPositiveButton("Settings", (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hidekeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void requestFocus(View view) {
        if (!view.requestFocus() && view.getParent() != null) {
            view.getParent().requestChildFocus(view, view);
        }
    }

    public static void disableEditText(EditText editText) {
        editText.setFocusable(false);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);
        editText.setInputType(InputType.TYPE_NULL);
    }

    public static boolean isEmailValid(EditText editText) {
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }

    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    public static String parseJsonValue(JSONObject jsonObject, String key) {
        String value = jsonObject.optString(key);
        return "null".equalsIgnoreCase(value) ? "" : value;
    }

    public static String dateFormat(String date, String inputFormat, String outputFormat) {
        try {
            SimpleDateFormat input = new SimpleDateFormat(inputFormat, Locale.US);
            SimpleDateFormat output = new SimpleDateFormat(outputFormat, Locale.US);
            return output.format(input.parse(date));
        } catch (ParseException e) {
            return "";
        }
    }

    /** dd/MM/yyyy (the register screen's date picker) to yyyy-MM-dd. */
    public static String dateConverter(String date) {
        return dateFormat(date, "dd/MM/yyyy", "yyyy-MM-dd");
    }

    /** yyyy-MM-dd (the profile screen's date picker) checked and written as yyyy-MM-dd; "" when it does not parse. */
    public static String dateConverterNew(String date) {
        return dateFormat(date, "yyyy-MM-dd", "yyyy-MM-dd");
    }

    public static void openDialer(Activity activity, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    public static void OpenEmail(Activity activity, String email) {
        sendMailTo(activity, email);
    }

    public static void sendMailTo(Context context, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        context.startActivity(Intent.createChooser(intent, "Send email"));
    }

    public static void OpenSms(Activity activity, String message, String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", message);
        activity.startActivity(intent);
    }

    public static void openLinkInWeb(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MySingleton.getContext().startActivity(intent);
    }

    public static void showDirection(Activity activity, String name, String latitude, String longitude) {
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                + "(" + Uri.encode(name) + ")");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static Bitmap generateQRCode(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap generateQRCode(Context context, String text, int size) {
        return generateQRCode(text, size);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static void setbuttoncolor(Activity activity, AppCompatRadioButton button) {
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}},
                new int[]{Color.GRAY, ContextCompat.getColor(activity, R.color.colorPrimary)});
        CompoundButtonCompat.setButtonTintList(button, colorStateList);
    }

    public static void runLayoutAnimation(RecyclerView recyclerView) {
        LayoutAnimationController controller = new LayoutAnimationController(
                AnimationUtils.loadAnimation(recyclerView.getContext(), android.R.anim.slide_in_left));
        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }

    /** Milliseconds until the quiz takes its next random photo: 10 to 30 seconds. */
    public static long getRandomNumber() {
        return (new Random().nextInt(21) + 10) * 1000L;
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningApplicationsInBackground(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> backgroundApps = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (!activity.getPackageName().equals(process.processName)
                        && process.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    backgroundApps.add(process);
                }
            }
        }
        return backgroundApps;
    }

    public static void saveGridMenuToSharedPrefs(Activity activity, ArrayList<GridMenuData> gridMenuData) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("grid_menu", new Gson().toJson(gridMenuData));
        mPrefsEditor.commit();
    }

    public static ArrayList<GridMenuData> getGridMenuFromSharedPrefs(Activity activity) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String json = mPrefs.getString("grid_menu", "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<GridMenuData>>() {
        }.getType());
    }

    public static void setGeneralInfoList(Activity activity, String generalInfoLinks) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("general_info_links", generalInfoLinks);
        mPrefsEditor.commit();
    }

    public static String getGeneralInfoList(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("general_info_links", "");
    }

    public static String getAppUpdateDailog(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("app_update_dialog", "");
    }

    public static void setAppUpdateDailog(Context context, String value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("app_update_dialog", value);
        mPrefsEditor.commit();
    }

    public static int getSearchCourseTabRediretion(Activity activity) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return mPrefs.getInt("search_course_tab_redirection", 0);
    }

    public static void setSearchCourseTabRediretion(Activity activity, int value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putInt("search_course_tab_redirection", value);
        mPrefsEditor.commit();
    }

    public static void setDashboardTabMargin(Activity activity, int margin) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putInt("dashboard_tab_margin", margin);
        mPrefsEditor.commit();
    }

    public static void setDashboardTabHeight(Activity activity, int height) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putInt("dashboard_tab_height", height);
        mPrefsEditor.commit();
    }
}
