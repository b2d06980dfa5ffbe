package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.AgentCity;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * Adapter for the cities of the event filter; tapping a row toggles its selection.
 */
public class EventCityAdapter extends RecyclerView.Adapter<EventCityAdapter.ViewHolder> {

    Context context;
    ArrayList<AgentCity> data;

    public EventCityAdapter(Context context, ArrayList<AgentCity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_event_city, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AgentCity city = data.get(position);
        holder.cityCheck.setOnCheckedChangeListener(null);
        holder.cityCheck.setText(city.name);
        holder.cityCheck.setChecked(city.isSelected);
        holder.cityCheck.setOnCheckedChangeListener((buttonView, isChecked) -> city.isSelected = isChecked);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cityCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            cityCheck = (CheckBox) itemView.findViewById(R.id.cityCheck);
        }
    }
}
