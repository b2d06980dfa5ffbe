package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.CoursesModel;
import com.cydadex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Recycler Adapter for the favourite courses list.
 */
public class FavCoursesAdapter extends RecyclerView.Adapter<FavCoursesAdapter.ViewHolder> {

    Context context;
    ArrayList<CoursesModel> courses;
    Onclick listner;

    public FavCoursesAdapter(Context context, ArrayList<CoursesModel> courses) {
        this.context = context;
        this.courses = courses;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_fav_course, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            CoursesModel course = courses.get(position);
            holder.titleTxt.setText(course.getCourse_name());
            holder.instituteTxt.setText(course.getCourse_university());
            if (course.getLogo() != null && !course.getLogo().trim().equals("")) {
                Picasso.with(context).load(course.getLogo().trim()).into(holder.iconImg);
            } else {
                Picasso.with(context).cancelRequest(holder.iconImg);
                holder.iconImg.setImageResource(R.drawable.profile_placeholder);
            }
            if (course.islike()) {
                holder.likeimg.setImageResource(R.drawable.fav_h);
            } else {
                holder.likeimg.setImageResource(R.drawable.fav);
            }

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner != null) {
                        listner.onclick(v, holder.getAdapterPosition());
                    }
                }
            };
            holder.baseLay.setOnClickListener(clickListener);
            holder.likeimg.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout baseLay;
        ImageView iconImg, likeimg;
        TextView titleTxt, instituteTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            baseLay = (LinearLayout) itemView.findViewById(R.id.baseLay);
            iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
            likeimg = (ImageView) itemView.findViewById(R.id.likeimg);
            titleTxt = (TextView) itemView.findViewById(R.id.titleTxt);
            instituteTxt = (TextView) itemView.findViewById(R.id.instituteTxt);
        }
    }

    public interface Onclick {
        void onclick(View v, int pos);
    }
}
