package com.cydadex.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.AccardianData;
import com.cydadex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Horizontal list of the accreditation organisations' logos of a course.
 */
public class AccardianAdapter extends RecyclerView.Adapter<AccardianAdapter.MyView> {

    Activity activity;
    private ArrayList<AccardianData> list;

    public AccardianAdapter(Activity activity, ArrayList<AccardianData> list) {
        this.activity = activity;
        this.list = list;
    }

    public void updateList(ArrayList<AccardianData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.accardian_item_row, parent, false);
        return new MyView(itemView);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        AccardianData data = list.get(position);
        if (data.getImage() != null && !"".equals(data.getImage().trim())) {
            Picasso.with(activity).load(data.getImage().trim()).into(holder.image);
        } else {
            Picasso.with(activity).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyView extends RecyclerView.ViewHolder {
        ImageView image;

        public MyView(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }
}
