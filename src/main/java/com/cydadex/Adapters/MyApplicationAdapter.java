/*
 * Lists ApplicationStatus entries as rows with course name, university and status text. The row's
 * status background is chosen from the words in the status. The listener passed to the
 * constructor, or set later through setListner, receives the tapped row and its bound position.
 * There is one view type, and onCreateViewHolder throws for any other.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.ApplicationStatus;
import com.cydadex.R;

import java.util.ArrayList;

public class MyApplicationAdapter extends RecyclerView.Adapter<MyApplicationAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    Resources resources;
    LayoutInflater inflater;
    Context context;
    Onclick listner;
    Display display;
    int height;
    ArrayList<ApplicationStatus> agentses;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public MyApplicationAdapter(Context context, ArrayList<ApplicationStatus> agentses, Onclick listner) {
        this.context = context;
        this.agentses = agentses;
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View convertView;
        context = viewGroup.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reads the default display's height each time a row is created.
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        height = display.getHeight();
        ViewHolder rowViewType;
        // Any view type other than TYPE_ITEM throws, so a new type returned by getItemViewType
        // needs its own case here.
        switch (i) {
            case TYPE_ITEM:
                convertView = LayoutInflater.from(context).inflate(R.layout.app_status_row, viewGroup, false);
                rowViewType = new ViewHolder(convertView);
                break;
            default:
                throw new RuntimeException("There is no type that matches the type " + i + " + make sure your using types correctly");
        }

        return rowViewType;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Exceptions, such as a null status, are printed and the remaining steps are skipped, so
        // the background and click handler may keep the recycled row's earlier values.
        try {
            final ApplicationStatus info = agentses.get(position);
            if (info != null) {
                viewHolder.titleTxt.setText(info.course_name);
                viewHolder.subtitle.setText(info.course_university);
                viewHolder.statusTxt.setText(info.status);

                // Matching is case-sensitive and ordered: "Rejected by university" gets the reject
                // drawable, "submitted" gets the submit drawable, and anything else, such as
                // "Accepted", gets the accept drawable.
                if (info.status.contains("Rejected")) {
                    viewHolder.bg_status.setBackground(context.getResources().getDrawable(R.drawable.status_reject));
                }else if(info.status.contains("submit")) {
                    viewHolder.bg_status.setBackground(context.getResources().getDrawable(R.drawable.status_submit));
                } else {
                    viewHolder.bg_status.setBackground(context.getResources().getDrawable(R.drawable.status_accept));
                }

                // The lambda calls listner without a null check, so a listener must be set before
                // any row is tapped.
                viewHolder.item_rLayout.setOnClickListener((View v)-> listner.onclick(v, position));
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
        // A switch with only a default, so every position gets TYPE_ITEM.
        switch (position) {
            default:
                return TYPE_ITEM;
        }
    }

    public interface Onclick {
        /*** performs click action
         */
        public void onclick(View v, int position);
    }

    /**
     * Finds the row's views once at creation; item_rLayout is the tappable container and bg_status
     * carries the status background.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTxt, subtitle, statusTxt;
        LinearLayout bg_status;
        RelativeLayout item_rLayout;

        public ViewHolder(View convertView) {
            super(convertView);
            titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
            subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            statusTxt = (TextView) convertView.findViewById(R.id.statusTxt);
            bg_status = (LinearLayout) convertView.findViewById(R.id.bg_status);
            item_rLayout = (RelativeLayout) convertView.findViewById(R.id.item_rLayout);
        }
    }
}
