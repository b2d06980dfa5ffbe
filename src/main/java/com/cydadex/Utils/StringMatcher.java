package com.cydadex.Utils;

/**
 * Matching used by the section index of IndexableListView.
 */
public class StringMatcher {

    /**
     * True when value starts with keyword, ignoring case.
     */
    public static boolean match(String value, String keyword) {
        return value.toUpperCase().startsWith(keyword.toUpperCase());
    }
}
