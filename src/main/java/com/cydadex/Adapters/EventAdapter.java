package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.Events;
import com.cydadex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Recycler Adapter for the events list.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

    Context context;
    ArrayList<Events> eventList;
    Onclick listner;

    public EventAdapter(Context context, ArrayList<Events> eventList, Onclick listner) {
        this.context = context;
        this.eventList = eventList;
        this.listner = listner;
    }

    public void updateList(ArrayList<Events> eventList) {
        this.eventList = eventList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_event, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            Events event = eventList.get(position);
            holder.eventName.setText(event.getEvent_name());
            holder.eventLocation.setText(event.getEvent_location());
            holder.eventDate.setText(event.getEvent_date());
            if (event.getEvent_image() != null && !event.getEvent_image().trim().equals("")) {
                Picasso.with(context).load(event.getEvent_image().trim()).into(holder.eventImg);
            } else {
                Picasso.with(context).cancelRequest(holder.eventImg);
                holder.eventImg.setImageResource(R.drawable.profile_placeholder);
            }
            if (event.isRegistered()) {
                holder.registerBtn.setText("Registered");
                holder.registerBtn.setBackgroundResource(R.drawable.done_bg_round_rect);
            } else {
                holder.registerBtn.setText("Register");
                holder.registerBtn.setBackgroundResource(R.drawable.btn_sel_apply);
            }

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner != null) {
                        listner.onclick(v, holder.getAdapterPosition());
                    }
                }
            };
            holder.base_layout.setOnClickListener(clickListener);
            holder.eventcard.setOnClickListener(clickListener);
            holder.registerBtn.setOnClickListener(clickListener);
            holder.direction.setOnClickListener(clickListener);
            holder.viewInstitution.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView eventcard;
        LinearLayout base_layout;
        ImageView eventImg;
        TextView eventName, eventLocation, eventDate, direction, viewInstitution;
        Button registerBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            eventcard = (CardView) itemView.findViewById(R.id.eventcard);
            base_layout = (LinearLayout) itemView.findViewById(R.id.base_layout);
            eventImg = (ImageView) itemView.findViewById(R.id.eventImg);
            eventName = (TextView) itemView.findViewById(R.id.eventName);
            eventLocation = (TextView) itemView.findViewById(R.id.eventLocation);
            eventDate = (TextView) itemView.findViewById(R.id.eventDate);
            direction = (TextView) itemView.findViewById(R.id.direction);
            viewInstitution = (TextView) itemView.findViewById(R.id.viewInstitution);
            registerBtn = (Button) itemView.findViewById(R.id.registerBtn);
        }
    }

    public interface Onclick {
        void onclick(View view, int position);
    }
}
