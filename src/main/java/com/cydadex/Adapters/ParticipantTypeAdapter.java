/*
 * Shows participant types as radio-button rows for picking a filter, keeping the checked state on
 * each ParticipantType. A click checks its own row through ViewHolder.setChecked, then calls back
 * into the adapter, which unchecks every other type and rebinds all rows. isMultiSelectionEnabled
 * is private, starts false and is never assigned, so the adapter always works in single-selection
 * mode.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.organization.ParticipantType;
import com.cydadex.R;

import java.util.ArrayList;

public class ParticipantTypeAdapter extends RecyclerView.Adapter<ParticipantTypeAdapter.ViewHolder> {


    ArrayList<ParticipantType> participantTypes;
    /**
     * Because this stays false, getItemViewType always returns SINGLE_SELECTION and every click
     * checks its row.
     */
    private boolean isMultiSelectionEnabled = false;

    Context context;
    Onclick listener;

    LayoutInflater inflater;

    public ParticipantTypeAdapter(Context context, ArrayList<ParticipantType> participantTypes) {
        this.participantTypes = participantTypes;
        this.context = context;
    }

    public void setListener(Onclick listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's for inflating rows.
        context = parent.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = LayoutInflater.from(context).inflate(R.layout.participant_type_filter_row_item, parent, false);
        ViewHolder vh = new ViewHolder(v, new ParticipantTypeAdapter.ViewHolder.OnCheckedListener() {
            @Override
            public void onItemSelected(ParticipantType selected) {
                // Example: with A selected and B clicked, the first loop clears A and skips
                // entries that are already unselected.
                if (!isMultiSelectionEnabled) {
                    for (ParticipantType type : participantTypes) {
                        if (type.equals(selected) || !type.isSelected()) continue;
                        type.setSelected(false);
                    }
                    // Marks B and any entry equal to it as selected. notifyDataSetChanged then
                    // redraws every radio button from the models.
                    for (ParticipantType type : participantTypes) {
                        if (!type.equals(selected) || !selected.isSelected()) continue;
                        type.setSelected(true);
                    }
                    notifyDataSetChanged();
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(ParticipantTypeAdapter.ViewHolder holder, int position) {
        holder.selection.setText(participantTypes.get(position).getFilterName());
        // The holder needs its type before setChecked runs, because setChecked writes to it.
        holder.participantType = participantTypes.get(position);
        holder.setChecked(holder.participantType.isSelected());
    }

    public int getBasicItemCount() {
        return participantTypes.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public int getItemViewType(int n) {
        if (isMultiSelectionEnabled) return ViewHolder.MULTI_SELECTION;
        return ViewHolder.SINGLE_SELECTION;

    }

    /**
     * Uses the position as the id, so an id follows the slot rather than the type.
     */
    public long getItemId(int n) {
        return n;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton selection;
        public static final int SINGLE_SELECTION = 1;
        public static final int MULTI_SELECTION = 2;
        private OnCheckedListener myCheckedListener;
        ParticipantType participantType;

        public ViewHolder(View v, OnCheckedListener onCheckedListener) {
            super(v);
            this.myCheckedListener = onCheckedListener;

            selection = (RadioButton) v.findViewById(R.id.radioButton);
            selection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unchecking needs both a selected type and multi-selection mode; otherwise
                    // the row is checked.
                    if (participantType.isSelected() && getItemViewType() == ViewHolder.MULTI_SELECTION) {
                        setChecked(false);
                    } else {
                        setChecked(true);
                    }
                    myCheckedListener.onItemSelected(participantType);
                }
            });
        }

        /**
         * Keeps the model flag and the radio button in step for both binding and clicks.
         */
        public void setChecked(boolean checked) {
            participantType.setSelected(checked);
            selection.setChecked(checked);
        }

        /**
         * The adapter implements this in onCreateViewHolder to clear the other rows after the
         * clicked row has updated itself.
         */
        public interface OnCheckedListener {
            void onItemSelected(ParticipantType participantType);
        }
    }

    public interface Onclick {
        void onclick(View view, int position);
    }
}
