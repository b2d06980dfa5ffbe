/*
 * Serves as an abstract base for chat screens. Subclasses supply the view that error snackbars
 * attach to, and on every resume the base checks whether SharedPrefsHelper holds a chat user. If
 * it does, restoreChatSession runs; otherwise signInOnQb runs, which builds a login name from the
 * stored user type and id. restoreChatSession is public with an empty body, so a subclass can
 * supply the session-restore step.
 */
package com.cydadex.Activities.qbChat;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.qb.chat.DialogsManager;
import com.cydadex.qb.notification.ChatNotificationHelper;
import com.cydadex.qb.utils.ErrorUtils;
import com.cydadex.qb.utils.SharedPrefsHelper;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    private DialogsManager dialogsManager;
    private boolean isRegistered = false;
    private ChatNotificationHelper helper;

    /**
     * These flags are static, so one value is shared by instances of every subclass.
     */
    static boolean isStop;
    static boolean isProgress;
    private List<Integer> userList;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        helper = new ChatNotificationHelper(this);
    }


    public void restoreChatSession()
    {

    }



    /**
     * Both showErrorSnackbar overloads call this, so it must return a view that is attached to the
     * layout.
     */
    protected abstract View getSnackbarAnchorView();

    /**
     * The snackbar gets a retry action labelled by dlg_retry, which runs the given click listener.
     */
    protected Snackbar showErrorSnackbar(int resId, Exception e, View.OnClickListener clickListener) {
        return ErrorUtils.showSnackbar(getSnackbarAnchorView(), resId, e,
                R.string.dlg_retry, clickListener);
    }

    public Snackbar showErrorSnackbar(int resId) {
        return ErrorUtils.showSnackbar(getSnackbarAnchorView(), resId);
    }

    /**
     * T is inferred from the caller's assignment, so a wrong view type fails with a
     * ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T _findViewById(int id) {
        return (T) findViewById(id);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on each resume, returning to the screen repeats the session check.
        login();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void login() {
       if( SharedPrefsHelper.getInstance().hasQbUser() ){
           restoreChatSession();
       }else{
           signInOnQb();
       }
    }

    private void signInOnQb() {
        // For example, user type "2" and id "15" give "user_2_15".
        String userLogin = "user_" + AppPreferences.getUserType(this) + "_" + AppPreferences.getID(this);
    }

    private void unregisterQbChatListeners() {
        isRegistered = false;
    }

    private void registerQbChatListeners() {

    }

    public void setDialogUser(List<Integer> userList) {
        this.userList=userList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
