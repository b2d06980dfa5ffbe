package com.cydadex.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.InstituteModel;
import com.cydadex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Recycler Adapter for the favourite institutions list.
 */
public class FavInstitudeAdapter extends RecyclerView.Adapter<FavInstitudeAdapter.ViewHolder> {

    Activity activity;
    ArrayList<InstituteModel> institutes;
    Onclick listner;

    public FavInstitudeAdapter(Activity activity, ArrayList<InstituteModel> institutes) {
        this.activity = activity;
        this.institutes = institutes;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fav_institute, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            InstituteModel institute = institutes.get(position);
            holder.titleTxt.setText(institute.getInstitute_name());
            holder.addressTxt.setText(institute.getAddress());
            if (institute.getInstitute_image() != null && !institute.getInstitute_image().trim().equals("")) {
                Picasso.with(activity).load(institute.getInstitute_image().trim()).into(holder.iconImg);
            } else {
                Picasso.with(activity).cancelRequest(holder.iconImg);
                holder.iconImg.setImageResource(R.drawable.profile_placeholder);
            }
            if (institute.islike()) {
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
        return institutes.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout baseLay;
        ImageView iconImg, likeimg;
        TextView titleTxt, addressTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            baseLay = (LinearLayout) itemView.findViewById(R.id.baseLay);
            iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
            likeimg = (ImageView) itemView.findViewById(R.id.likeimg);
            titleTxt = (TextView) itemView.findViewById(R.id.titleTxt);
            addressTxt = (TextView) itemView.findViewById(R.id.addressTxt);
        }
    }

    public interface Onclick {
        void onclick(View v, int pos);
    }
}
