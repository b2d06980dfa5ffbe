/*
 * Shows a list of intake records in a RecyclerView, one row per element, each row displaying only
 * the record's intake note. The adapter keeps a reference to the list it is given, so the row
 * count follows that list's current size. It uses a single row type, and each holder looks up its
 * text views once when its row is inflated.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.Intake;
import com.cydadex.R;

import java.util.ArrayList;

public class IntakeAdapter extends RecyclerView.Adapter<IntakeAdapter.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    Display display;
    int height;
    Resources resources;
    private static final int TYPE_ITEM = 1;
    ArrayList<Intake> agentses;

    public IntakeAdapter(Context context, ArrayList<Intake> agentses) {
        this.context = context;
        this.agentses = agentses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent's context replaces the one from the constructor, and resources, inflater and
        // display height are refreshed every time a holder is created.
        this.context = viewGroup.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        height = display.getHeight();

        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.intake_row_item, viewGroup, false);

            return new ViewHolder(v);
        } else {
            // getItemViewType always returns TYPE_ITEM, so this branch is reached only if some
            // other view type is passed in.
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Any exception while binding is caught and printed, leaving the row with whatever text it
        // held before; a null element leaves the title untouched as well.
        try {
            Intake item = agentses.get(i);

            if (item != null) {
                viewHolder.titleTxt.setText(item.intake_note);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBasicItemCount() {
        return agentses.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt, approx;

        public ViewHolder(View itemView) {
            super(itemView);

            titleTxt = (TextView) itemView.findViewById(R.id.titleTxt);
            approx = (TextView) itemView.findViewById(R.id.approx_application);
        }
    }
}
