package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.Agents;
import com.cydadex.R;
import com.cydadex.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Recycler Adapter for the agents list (search agents / my agents).
 */
public class AgentAdapter extends RecyclerView.Adapter<AgentAdapter.ViewHolder> {

    Context context;
    ArrayList<Agents> agentses;
    Onclick listner;

    public AgentAdapter(Context context, ArrayList<Agents> agentses) {
        this.context = context;
        this.agentses = agentses;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public void updateList(ArrayList<Agents> agentses) {
        this.agentses = agentses;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_agent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            Agents agent = agentses.get(position);
            holder.agentName.setText(agent.getAgent_name());
            holder.consultancyName.setText(agent.getAgent_consultancy_name());
            holder.addressTxt.setText(agent.getAddress());
            try {
                holder.ratingBar.setRating(Float.parseFloat(agent.getAgent_rating()));
            } catch (Exception e) {
                holder.ratingBar.setRating(0f);
            }
            if (agent.getAgent_logo() != null && !agent.getAgent_logo().trim().equals("")) {
                Picasso.with(context).load(agent.getAgent_logo().trim()).transform(new CircleTransform())
                        .placeholder(R.drawable.profile_placeholder).into(holder.agentImg);
            } else {
                holder.agentImg.setImageResource(R.drawable.profile_placeholder);
            }
            if (agent.islike()) {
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
            holder.detail_layout.setOnClickListener(clickListener);
            holder.calllay.setOnClickListener(clickListener);
            holder.mail_lay.setOnClickListener(clickListener);
            holder.likeimg.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return agentses.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout detail_layout, calllay, mail_lay;
        ImageView agentImg, likeimg;
        TextView agentName, consultancyName, addressTxt;
        RatingBar ratingBar;

        public ViewHolder(View itemView) {
            super(itemView);
            detail_layout = (LinearLayout) itemView.findViewById(R.id.detail_layout);
            calllay = (LinearLayout) itemView.findViewById(R.id.calllay);
            mail_lay = (LinearLayout) itemView.findViewById(R.id.mail_lay);
            agentImg = (ImageView) itemView.findViewById(R.id.agentImg);
            likeimg = (ImageView) itemView.findViewById(R.id.likeimg);
            agentName = (TextView) itemView.findViewById(R.id.agentName);
            consultancyName = (TextView) itemView.findViewById(R.id.consultancyName);
            addressTxt = (TextView) itemView.findViewById(R.id.addressTxt);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
        }
    }

    public interface Onclick {
        void onclick(View v, int pos);
    }
}
