package com.cydadex.qb.utils;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class ErrorUtils {

    private ErrorUtils() {
    }

    // error message with the exception's text and an action (e.g. retry), shown until dismissed
    public static Snackbar showSnackbar(View view, int errorMessageResource, Exception e,
                                        int actionLabel, View.OnClickListener clickListener) {
        String message = view.getContext().getString(errorMessageResource);
        if (e != null && e.getMessage() != null) {
            message = message + ": " + e.getMessage();
        }
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(actionLabel, clickListener);
        snackbar.show();
        return snackbar;
    }

    public static Snackbar showSnackbar(View view, int messageResource) {
        Snackbar snackbar = Snackbar.make(view, messageResource, Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }
}
