package com.cydadex.Utils;

import android.text.TextUtils;

import java.util.ArrayList;

public class MyStringUtils {

    public static String listStringToComaSeparatedString(ArrayList<String> list) {
        return TextUtils.join(",", list);
    }
}
