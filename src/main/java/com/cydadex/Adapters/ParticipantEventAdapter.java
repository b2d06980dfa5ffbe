/*
 * Shows a list of ParticipantEvent entries as radio-button rows, keeping each row's checked state
 * on the model object through isSelected and setSelected. A row click first updates its own entry
 * through ViewHolder.setChecked, then calls back into the adapter. In single-selection mode the
 * adapter then clears every other selected entry and rebinds the whole list. The constructor flag
 * fixes the mode for the adapter's life, and getItemViewType passes it to each holder so the click
 * handler can tell whether a second click should uncheck.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.event.ParticipantEvent;
import com.cydadex.R;

import java.util.ArrayList;

public class ParticipantEventAdapter extends RecyclerView.Adapter<ParticipantEventAdapter.ViewHolder> {


    /**
     * The constructor stores the caller's list itself, so selection changes made here show up on
     * the caller's objects.
     */
    ArrayList<ParticipantEvent> participantEvents;
    private boolean isMultiSelectionEnabled = false;

    Context context;
    Onclick listener;

    public ParticipantEventAdapter(Context context, ArrayList<ParticipantEvent> participantEvents, boolean isMultiSelectionEnabled) {
        this.participantEvents = participantEvents;
        this.context = context;
        this.isMultiSelectionEnabled = isMultiSelectionEnabled;
    }

    public void setListener(Onclick listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's for inflating rows.
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.item_radiobtn_text, parent, false);
        ViewHolder vh = new ViewHolder(v, new ParticipantEventAdapter.ViewHolder.OnCheckedListener() {
            @Override
            public void onItemSelected(ParticipantEvent selected) {
                // In multi-selection mode nothing else changes, because the click has already
                // toggled only its own entry.
                if (!isMultiSelectionEnabled) {
                    // Example: with A selected and B clicked, this loop sets A to false, skipping
                    // B and any entry that is already unselected.
                    for (ParticipantEvent participantEvent : participantEvents) {
                        if (participantEvent.equals(selected) || !participantEvent.isSelected()) continue;
                        participantEvent.setSelected(false);
                    }
                    // Marks each entry that equals the clicked one as selected, but only if the
                    // click left it selected.
                    for (ParticipantEvent participantEvent : participantEvents) {
                        if (!participantEvent.equals(selected) || !selected.isSelected()) continue;
                        participantEvent.setSelected(true);
                    }
                    // Rebinds every row so each radio button again matches its model after the
                    // loops above.
                    notifyDataSetChanged();
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(ParticipantEventAdapter.ViewHolder holder, int position) {
        ParticipantEvent participantEvent = participantEvents.get(position);
        holder.radioBtn.setText(participantEvent.getTitle());
        // The holder needs its entry before setChecked runs, because setChecked writes to that
        // entry.
        holder.participantEvent = participantEvent;
        holder.setChecked(holder.participantEvent.isSelected());
    }

    public int getBasicItemCount() {
        return participantEvents.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    /**
     * ViewHolder.getItemViewType reads this value back inside the click handler.
     */
    public int getItemViewType(int n) {
        if (isMultiSelectionEnabled) return ViewHolder.MULTI_SELECTION;
        return ViewHolder.SINGLE_SELECTION;

    }

    /**
     * Uses the position as the id, so an id follows the slot rather than the entry.
     */
    public long getItemId(int n) {
        return n;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatRadioButton radioBtn;
        public static final int SINGLE_SELECTION = 1;
        public static final int MULTI_SELECTION = 2;
        private OnCheckedListener myCheckedListener;
        ParticipantEvent participantEvent;

        public ViewHolder(View v, OnCheckedListener onCheckedListener) {
            super(v);
            this.myCheckedListener = onCheckedListener;

            radioBtn = (AppCompatRadioButton) v.findViewById(R.id.radioBtn);
            radioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A selected entry is unchecked only in multi-selection mode. In
                    // single-selection mode every click checks its row, so clicking a checked
                    // radio row again never clears it.
                    if (participantEvent.isSelected() && getItemViewType() == ViewHolder.MULTI_SELECTION) {
                        setChecked(false);
                    } else {
                        setChecked(true);
                    }
                    myCheckedListener.onItemSelected(participantEvent);
                }
            });
        }

        /**
         * Keeps the model flag and the radio button in step; both binding and clicks go through
         * here.
         */
        public void setChecked(boolean checked) {
            participantEvent.setSelected(checked);
            radioBtn.setChecked(checked);
        }

        public interface OnCheckedListener {
            void onItemSelected(ParticipantEvent participantEvent);
        }
    }

    public interface Onclick {
        void onclick(View view, int position);
    }
}
