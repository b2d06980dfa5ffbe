package com.cydadex.Adapters.asia;

import android.content.ActivityNotFoundException;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.CountryOfStudyData;
import com.cydadex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * List of the countries to study in; tapping a country opens its information link.
 */
public class CountryToStudyAdapter extends RecyclerView.Adapter<CountryToStudyAdapter.MyViewHolder> {

    Activity activity;
    private ArrayList<CountryOfStudyData> countryList;

    public CountryToStudyAdapter(Activity activity, ArrayList<CountryOfStudyData> countryList) {
        this.activity = activity;
        this.countryList = countryList;
    }

    public void updateList(ArrayList<CountryOfStudyData> list) {
        this.countryList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_to_study_item_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CountryOfStudyData data = countryList.get(position);
        holder.countryName.setText(data.getName());
        if (data.getImage() != null && !"".equals(data.getImage().trim()) && !"null".equals(data.getImage())) {
            Picasso.with(activity).load(data.getImage().trim()).into(holder.countryImage);
        } else {
            Picasso.with(activity).cancelRequest(holder.countryImage);
            holder.countryImage.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getUrl() != null && !"".equals(data.getUrl().trim()) && !"null".equals(data.getUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl().trim()));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app can open this link; ignore the tap.
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return countryList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView countryName;
        ImageView countryImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            countryName = (TextView) itemView.findViewById(R.id.countryName);
            countryImage = (ImageView) itemView.findViewById(R.id.countryImage);
        }
    }
}
