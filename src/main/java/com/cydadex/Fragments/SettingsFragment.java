/*
 * Builds the settings screen inside the home activity. It inflates the layout, resets the action
 * bar title and drawer indicator, and wires rows for about, contact, password change, logout and
 * an expandable notifications section. Four switches show stored notification preferences: the
 * master switch posts through notification, while the three category switches share
 * onCheckedChanged, which maps each switch id to a type string for updateNotificationSetting. Both
 * paths write the preference only after the server answers with Code 200, and otherwise flip the
 * switch back with a guard so the revert sends no second request. Logout clears local tables and
 * preferences, then restarts at the login screen in a fresh task.
 */
package com.cydadex.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cydadex.Activities.AboutUsActivity;
import com.cydadex.Activities.ChangePasswordActivity;
import com.cydadex.Activities.ContactUsActivity;
import com.cydadex.Activities.LoginActivity;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.Utils.AppUtils;
import com.cydadex.async.ServerConnector;
import com.cydadex.db.DbManager;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context;
    /**
     * The action bar title is static, so it is shared by every instance, and the value from the
     * latest newInstance call is the one shown.
     */
    static String frgTitle="";

    /**
     * The title goes only into the static field, not into arguments, so a fragment the system
     * recreates shows whatever the last newInstance call stored.
     */
    public static SettingsFragment newInstance(String frgTitle) {
        SettingsFragment.frgTitle=frgTitle;
        return new SettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the action bar casts, the version lookup and the activity intents;
        // restoreActionbar requires the host to be an AppCompatActivity that is also a
        // HomeActivity.
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Runs before setUpView and touches only the host's action bar, not the inflated view.
        restoreActionbar();
        setUpView(view);


        return view;
    }
    /**
     * Returns the action bar to a plain title with the drawer indicator on, clearing any custom
     * view or up arrow currently set.
     */
    private void restoreActionbar() {
        ActionBar mActionBar=((AppCompatActivity) context).getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setTitle(frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);

    }

    private RelativeLayout about_us,contact_us,change_password,logout;
    private TextView version;
    private Switch notificationSwt;
    private Switch swt_unica;
    private Switch swt_university;
    private Switch swt_agent;
    private View pwd_line_view;
    private RelativeLayout notificationsRow;
    private LinearLayout notificationsContainer;
    /**
     * Starts false, so the category rows begin collapsed; each tap on the notifications row flips
     * it.
     */
    private boolean isNotificationsVisible = false;
    /**
     * Set around the programmatic revert in notification so the master switch listener returns
     * early instead of posting the reverted value.
     */
    private boolean isRevertingStatus = false;

    /**
     * Each switch is seeded from stored preferences before its listener is registered, so these
     * initial setChecked calls send no requests.
     */
    public void setUpView(View view) {

        about_us=(RelativeLayout)view.findViewById(R.id.about_us);
        contact_us=(RelativeLayout)view.findViewById(R.id.contact_lay);
        change_password=(RelativeLayout)view.findViewById(R.id.change_password);
        logout=(RelativeLayout)view.findViewById(R.id.logout);
        version=(TextView)view.findViewById(R.id.version);

        notificationSwt = view.findViewById(R.id.notificationSwt);
        // Key "status" holds the master switch, and the category keys "unica", "institute" and
        // "agent" are the same strings later sent to the server as type.
        notificationSwt.setChecked(AppPreferences.getNotificationSetting(getActivity(), "status"));

        swt_unica = view.findViewById(R.id.swt_unica);
        swt_unica.setChecked(AppPreferences.getNotificationSetting(getActivity(), "unica"));
        swt_unica.setOnCheckedChangeListener(this);
        swt_university = view.findViewById(R.id.swt_university);
        swt_university.setChecked(AppPreferences.getNotificationSetting(getActivity(), "institute"));
        swt_university.setOnCheckedChangeListener(this);
        swt_agent = view.findViewById(R.id.swt_agent);
        swt_agent.setChecked(AppPreferences.getNotificationSetting(getActivity(), "agent"));
        swt_agent.setOnCheckedChangeListener(this);
        pwd_line_view=(View)view.findViewById(R.id.pwd_line_view);

        notificationsRow=(RelativeLayout)view.findViewById(R.id.notifications);
        notificationsRow.setOnClickListener(this);
        notificationsContainer = view.findViewById(R.id.notificationsContainer);
        logout.setOnClickListener(this);
        change_password.setOnClickListener(this);
        contact_us.setOnClickListener(this);
        about_us.setOnClickListener(this);

        // When online, the new state is sent and the stored preference changes only in the success
        // callback; the switch already shows the new state meanwhile.
        notificationSwt.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isRevertingStatus) {
                return;
            }
            if (AppUtils.isConnectingToInternet(getActivity())) {
                notification(isChecked ? "true" : "false");
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
                // Offline: revert the switch to its previous state
                if (notificationSwt.isChecked()) {
                    notificationSwt.setChecked(false);
                } else {
                    notificationSwt.setChecked(true);
                }
            }
        });

        // For social-login accounts the change-password row and its divider line are hidden;
        // otherwise both are shown.
        if (AppPreferences.getIsSocialLogin(getActivity())){
            change_password.setVisibility(View.GONE);
            pwd_line_view.setVisibility(View.GONE);
        } else {
            change_password.setVisibility(View.VISIBLE);
            pwd_line_view.setVisibility(View.VISIBLE);
        }

        // Built once per view, with both touch-outside and back-button cancellation disabled.
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);

        getAppVersionName();
    }

    /**
     * Reads the versionName of this app's own package. If the lookup throws, the exception is
     * printed and the label keeps its layout text.
     */
    private void getAppVersionName() {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            version.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String value = isChecked ? "true" : "false";
        switch (buttonView.getId()) {
            case R.id.swt_unica:
                updateNotificationSetting(value, "unica", buttonView);
                break;
            case R.id.swt_university:
                updateNotificationSetting(value, "institute", buttonView);
                break;
            case R.id.swt_agent:
                updateNotificationSetting(value, "agent", buttonView);
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.logout:
                // Logout asks for confirmation first, and nothing is cleared until the user picks
                // Yes.
                showLogoutAlert(this.getActivity(),getActivity().getResources().getString(R.string.logout_msg));
                break;
            case R.id.contact_lay:
                startActivity(new Intent(context,ContactUsActivity.class));
                break;
            case R.id.about_us:
                startActivity(new Intent(context, AboutUsActivity.class));
                break;
            case R.id.change_password:
                startActivity(new Intent(context, ChangePasswordActivity.class));
                break;
            // Each tap toggles the category container; for example, the first tap sets the flag
            // true and shows it, and a second tap hides it again.
            case R.id.notifications:
                isNotificationsVisible = !isNotificationsVisible;
                if (isNotificationsVisible)
                    notificationsContainer.setVisibility(View.VISIBLE);
                else {
                    notificationsContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The context parameter shadows the field of the same name and is used only to build the
     * dialog.
     */
    public void showLogoutAlert(Activity context, String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage(message);
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Local tables are cleared first, then stored preferences. The login
                        // activity then starts with NEW_TASK and CLEAR_TASK, which drops the
                        // existing back stack, including the home activity, so Back cannot return
                        // to it.
                        deleteUserDataFromDb();
                        AppPreferences.Logout(getActivity());
                        Intent mIntent = new Intent(getActivity(), LoginActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mIntent);
                    }
                });
        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Opens the database, empties five tables by name and closes it. Any exception is printed and
     * swallowed, so logout proceeds regardless, and closeDatabase is skipped when an earlier step
     * throws.
     */
    public void deleteUserDataFromDb() {
        try {

            DbManager.getInstance().openDatabase();
            DbManager.getInstance().deletedAll("AgentInfo");
            DbManager.getInstance().deletedAll("CourceInfo");
            DbManager.getInstance().deletedAll("InstitutesInfo");
            DbManager.getInstance().deletedAll("glb_questionnaire_response");
            DbManager.getInstance().deletedAll("gbl_personal_info");
            DbManager.getInstance().closeDatabase();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ProgressDialog pDialog;
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds a URL-encoded form body, for example "userid=42&status=true". If encoding throws,
     * params stays empty and the request is still sent.
     */
    private void notification(String status) {
        String params = "";
        try {
            params = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector mUpLoader = new ServerConnector(params);
        // The listener receives the raw response string once the connector finishes.
        mUpLoader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String respnse) {
                try {
                    JSONObject mObject = new JSONObject(respnse);
                    int code = mObject.getInt("Code");
                    // On success only the stored "status" flag is updated, because the switch
                    // already shows the value that was sent.
                    if (code == 200) {
                        AppPreferences.setNotificationSetting(getActivity(), "status", "true".equals(status));
                    } else {
                        String msg = mObject.getString("Message");
                        AppUtils.toast(getActivity(), msg);
                        // The flag brackets the toggle so the switch listener returns early.
                        // Clearing it right afterward works because setChecked invokes the
                        // listener synchronously.
                        isRevertingStatus = true;
                        if (notificationSwt.isChecked()) {
                            notificationSwt.setChecked(false);
                        } else {
                            notificationSwt.setChecked(true);
                        }
                        isRevertingStatus = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mUpLoader.execute(AppUtils.notification);
    }

    /**
     * Follows the same request-then-confirm flow as notification, but for one category: the body
     * carries notification_status and type, and the endpoint is SetNotificationSetting.
     */
    private void updateNotificationSetting(String value, String type, CompoundButton buttonView) {
        if (AppUtils.isConnectingToInternet(getActivity())) {
            String params = "";
            try {
                params = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&notification_status=" + URLEncoder.encode(value, "UTF-8") + "&type=" + URLEncoder.encode(type, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ServerConnector mUpLoader = new ServerConnector(params);
            mUpLoader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

                @Override
                public void OnResponse(String respnse) {
                    try {
                        JSONObject mObject = new JSONObject(respnse);
                        int code = mObject.getInt("Code");
                        // Message is read before the code check, so a response without it throws
                        // into the catch and neither branch runs, even when the code is 200.
                        String msg = mObject.getString("Message");
                        if (code == 200) {
                            AppPreferences.setNotificationSetting(getActivity(), type, "true".equals(value));
                        } else {
                            // Detaching the listener while flipping the switch back keeps
                            // onCheckedChanged from firing and posting the reverted value; the
                            // fragment is registered again immediately after.
                            buttonView.setOnCheckedChangeListener(null);
                            buttonView.setChecked(!buttonView.isChecked());
                            buttonView.setOnCheckedChangeListener(SettingsFragment.this);
                            AppUtils.toast(getActivity(), msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mUpLoader.execute(AppUtils.SetNotificationSetting);

        } else {

            AppUtils.toast(getActivity(), "No internet connection");
            buttonView.setChecked(!buttonView.isChecked());
        }
    }

}
