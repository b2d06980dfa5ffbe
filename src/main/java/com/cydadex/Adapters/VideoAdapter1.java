package com.cydadex.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.VideosInfo;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * Recycler Adapter for an institute's videos; tapping a row opens the video link.
 */
public class VideoAdapter1 extends RecyclerView.Adapter<VideoAdapter1.MyView> {

    Context context;
    private ArrayList<VideosInfo> list;

    public VideoAdapter1(Context context, ArrayList<VideosInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_row, parent, false);
        return new MyView(itemView);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        final VideosInfo video = list.get(position);
        holder.title.setText(video.title);
        holder.description.setText(video.description);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video.videos_url != null && !"".equals(video.videos_url.trim())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video.videos_url.trim()));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app can open this link; ignore the tap.
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyView extends RecyclerView.ViewHolder {
        TextView title, description;

        public MyView(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.description);
        }
    }
}
