package com.cydadex.interfaces;

import android.view.View;

/**
 * Click callback for list items. The position argument identifies which item was clicked.
 */
public interface IOnItemClickListener {
    /**
     * Call on ItemView click
     */
    void onClick(View view, int position);

}
