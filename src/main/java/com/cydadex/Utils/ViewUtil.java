package com.cydadex.Utils;

import android.widget.EditText;

public class ViewUtil {

    public static void setText(EditText editText, String text) {
        editText.setText(text != null ? text : "");
    }
}
