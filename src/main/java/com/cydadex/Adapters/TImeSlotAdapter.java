/*
 * Lists event time slots as radio buttons and enforces single choice across the list itself, since
 * each row holds its own radio button. The chosen index lives in lastCheckedPosition. A tap stores
 * that index and rebinds every row so only that index shows as checked. It then reports the view
 * and position to the listener given in the constructor.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.timeSlot.TimeSlotForEvent;
import com.cydadex.R;

import java.util.ArrayList;

public class TImeSlotAdapter extends RecyclerView.Adapter<TImeSlotAdapter.ViewHolder> {

    /**
     * -1 means nothing is chosen, so no row is checked until the first tap. The value refers to a
     * position, not a slot, so it stays the same when the list contents change.
     */
    private int lastCheckedPosition = -1;

    ArrayList<TimeSlotForEvent> participantUserList;
    IClickListener listener;
    Context context;

    public interface IClickListener {
        void onRBSelected(View view, int position);
    }

    public TImeSlotAdapter(Context context, ArrayList<TimeSlotForEvent> participantUserList, IClickListener listener) {
        this.participantUserList = participantUserList;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public TImeSlotAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_time_slot, parent, false);

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            TimeSlotForEvent timeSlotForEvent = participantUserList.get(position);
            if (timeSlotForEvent != null) {
                holder.radioButton.setText(timeSlotForEvent.getSlotName());

                // Set on every bind because a recycled holder keeps the checked state of the row
                // it showed before.
                holder.radioButton.setChecked(position == lastCheckedPosition);


                // Single choice: remember the tapped slot and redraw the list
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lastCheckedPosition = position;
                        notifyDataSetChanged();

                        // The listener is optional, and it is called after the full redraw has
                        // been requested.
                        if (listener != null)
                            listener.onRBSelected(view, position);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    public int getBasicItemCount() {
        // Read live from the list passed to the constructor, which must not be null.
        return participantUserList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;

        LinearLayout ll_btnContainer;

        public ViewHolder(View itemView) {
            super(itemView);

            radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);

        }
    }


}
