package com.cydadex.Adapters.sfadapter;

import android.content.Context;

import com.cydadex.Models.Events;

import java.util.ArrayList;

/**
 * Spinner of upcoming events on the register screen.
 */
public class WelcomeEventAdapter extends SpinnerRowAdapter<Events> {

    public WelcomeEventAdapter(Context context, ArrayList<Events> data) {
        super(context, data);
    }

    @Override
    protected String label(Events item) {
        return item.getEvent_name();
    }
}
