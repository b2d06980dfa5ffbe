/*
 * Shows MeetingInfo entries as rows with an icon loaded from profileImage, a report count and a
 * report name. Row taps go to an optional Onclick listener along with the position the row was
 * bound with. The list passed to the constructor is read directly for every count and bind. Only
 * one view type is used.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.MeetingInfo;
import com.cydadex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MeetingReportAdapter
        extends RecyclerView.Adapter<MeetingReportAdapter.ViewHolder> {

    /**
     * The single view type; getItemViewType returns it for every position.
     */
    private static final int TYPE_ITEM = 1;
    private Context context;
    private Onclick listner;
    private ArrayList<MeetingInfo> data;


    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public MeetingReportAdapter(Context context, ArrayList<MeetingInfo> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View convertView;
        // The parent's context replaces the constructor's one and is what Picasso uses while
        // binding.
        context = viewGroup.getContext();
        convertView = LayoutInflater.from(context).inflate(R.layout.meeting_report_row_item, viewGroup, false);
        ViewHolder rowViewType = new ViewHolder(convertView);
        return rowViewType;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Exceptions are printed and the remaining steps are skipped, so a row can keep the
        // recycled holder's earlier content.
        try {
            final MeetingInfo info = data.get(position);
            if (info != null) {
                // A null profileImage throws into the catch; only the exact empty string clears
                // the icon, and every other value is trimmed and handed to Picasso.
                if (!info.profileImage.equals(""))
                    Picasso.with(context).load(info.profileImage.trim()).into(viewHolder.iconImg);
                else
                    viewHolder.iconImg.setImageResource(0);

                viewHolder.reportCountTxt.setText(info.reportCount);
                viewHolder.reportNameTxt.setText(info.reportName);
                viewHolder.baseLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no listener set, taps are ignored.
                        if (listner != null)
                            listner.onclick(view, position);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBasicItemCount() {
        return data.size();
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
        // A switch with only a default, so every position maps to TYPE_ITEM.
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
     * Holds the row's views found once at creation; baseLay is the clickable container for the
     * whole row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView reportNameTxt;
        TextView reportCountTxt;
        ImageView iconImg;
        LinearLayout status, baseLay;

        public ViewHolder(View convertView) {
            super(convertView);
            reportNameTxt = (TextView) convertView.findViewById(R.id.reportNameTxt);
            reportCountTxt = (TextView) convertView.findViewById(R.id.reportCountTxt);
            iconImg = (ImageView) convertView.findViewById(R.id.iconImg);
            baseLay = (LinearLayout) convertView.findViewById(R.id.baseLay);
        }
    }


}
