// Stand-in for ChipCloud (com.adroitandroid:chipcloud), which the package registry does not serve.
// This is NOT the real library: the app only declares and inflates this view (it never adds chips to it),
// so it is a plain horizontal LinearLayout.
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ChipCloud extends LinearLayout {

    public ChipCloud(Context context) {
        super(context);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
