/*
 * Lists an institute's courses, each row showing the course name and a fee line, and opens a
 * course detail screen when a row is tapped. The courseType given at construction picks the
 * screen: "crm" in any letter case starts CrmCourseDetailActivity, and anything else starts
 * CourceDetailActivity. Both screens receive the course id under the extra key "courceID". The
 * adapter starts the screen itself, using the context taken from the parent view. There is one
 * view type, and onCreateViewHolder throws for any other.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.CourceDetailActivity;
import com.cydadex.Activities.CrmCourseDetailActivity;
import com.cydadex.Models.InstituteCourse;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * Recycler Adapter for institute courses list
 */

public class InstituteCoursesAdapter extends RecyclerView.Adapter<InstituteCoursesAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;

    LayoutInflater inflater;
    Resources r;
    /**
     * Compared case-insensitively with "crm" on each row tap to choose the detail screen.
     */
    String courseType = "";
    ArrayList<InstituteCourse> agentses;
    Context context;
    int height;
    Display display;
    AgentAdapter.Onclick listner;

    public InstituteCoursesAdapter(Context context, ArrayList<InstituteCourse> agentses, String courseType) {
        this.context = context;
        this.agentses = agentses;
        this.courseType = courseType;

    }

    public void setListner(AgentAdapter.Onclick listner) {
        this.listner = listner;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        // Replacing the constructor's context with the parent's means startActivity in the row
        // handler runs on the RecyclerView's context.
        context = vg.getContext();
        r = context.getResources();
        this.inflater = (LayoutInflater) vg.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        this.height = display.getHeight();

        // Inflate the layout according to the view type
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.courses_row_item, vg, false);
            ViewHolder mholder = new ViewHolder(view);
            return mholder;
        } else {
            throw new RuntimeException("There is no type that matches the type "
                    + viewType
                    + " + make sure your using types correctly");
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Exceptions during binding are printed and swallowed, leaving the recycled row's previous
        // content in place.
        try {


            final InstituteCourse bean = agentses.get(position);
            if (bean != null) {
                holder.titleTxt.setText(bean.course_name);
                // Worked example: approx_fee "5000" with application_fee "50" gives "Application
                // Fee: 50 (Approx 5000)". An approx_fee that is empty after trimming is appended
                // unchanged, so no bracketed part appears.
                String fee = bean.approx_fee;
                if (!fee.trim().equalsIgnoreCase("")) {
                    fee = " (Approx " + fee + ")";
                }
                holder.subtitle.setText("Application Fee: " + bean.application_fee + fee);
            }

            // The handler is reattached on every bind so it refers to the course at the current
            // position. The course id is read when the tap happens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (courseType.equalsIgnoreCase("crm")) {
                        Intent i = new Intent(context, CrmCourseDetailActivity.class);
                        i.putExtra("courceID", bean.course_id);
                        context.startActivity(i);
                    } else {
                        Intent i = new Intent(context, CourceDetailActivity.class);
                        i.putExtra("courceID", bean.course_id);
                        context.startActivity(i);
                    }
                }
            });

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

    /**
     * Item ids equal positions, so an id follows the slot rather than the course.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {


        TextView titleTxt, subtitle;

        ImageView imgArrow;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTxt = (TextView) itemView.findViewById(R.id.titleTxt);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            imgArrow = (ImageView) itemView.findViewById(R.id.arrow);


        }
    }


    public interface Onclick {
        void onclick(View v, int pos);
    }
}
