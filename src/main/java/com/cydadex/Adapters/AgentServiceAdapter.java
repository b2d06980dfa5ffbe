/*
 * Lists AgentService entries as institute_row_item rows, each with a title and a checkbox whose
 * state lives in the entry's isSelected flag. Binding first installs a checkbox listener that
 * writes the checked state back into the same list entry, then sets the checkbox from isSelected.
 * The list, not the view, therefore keeps the selection while rows are recycled during scrolling.
 * The caller's list is used by reference, so the caller can read isSelected from it later to get
 * the user's picks.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.AgentService;
import com.cydadex.R;

import java.util.ArrayList;

public class AgentServiceAdapter extends RecyclerView.Adapter<AgentServiceAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    int height;
    Display display;
    Resources r;
    LayoutInflater inflater;

    ArrayList<AgentService> data;
    Context context;
    CourceAdapter.Onclick listner;

    /**
     * Takes a listener of CourceAdapter's Onclick type, not the Onclick interface declared at the
     * bottom of this class.
     */
    public void setListner(CourceAdapter.Onclick listner) {
        this.listner = listner;
    }

    public AgentServiceAdapter(Context context, ArrayList<AgentService> data) {
        this.data = data;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        height = display.getHeight();
        // Only TYPE_ITEM is handled; getItemViewType returns it for every position.
        switch (i) {
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(context).inflate(R.layout.institute_row_item, viewGroup, false);
                return new ViewHolder(itemView);
            default:
                throw new RuntimeException("There is no type that matches the type " + i + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.titleTxt.setText(data.get(i).service);

        // The listener is replaced before setChecked below. When setChecked fires on a recycled
        // holder, it reaches this item's listener and not the one left from the row the holder
        // showed before. That call only stores the value isSelected already has.
        viewHolder.selection.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Uses the position i captured at bind time. The flag is changed on the object itself,
            // so set(i, ...) writes the same object back.
            AgentService agentService = data.get(i);
            if (isChecked) {
                agentService.isSelected = true;
                data.set(i,agentService);
            } else {
                agentService.isSelected = false;
                data.set(i,agentService);
            }
        });
        // Both branches set the box explicitly, so a recycled checkbox never keeps the previous
        // row's tick.
        if(data.get(i).isSelected){
            viewHolder.selection.setChecked(true);
        }else {
            viewHolder.selection.setChecked(false);
        }



    }

    public int getBasicItemCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This method returns the type of item at the adapeter's positon
     *
     * @param position
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        CheckBox selection;
        public ViewHolder(View itemView) {
            super(itemView);
            titleTxt = itemView.findViewById(R.id.titleTxt);
            selection = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Click callback that receives the view and its position.
     */
    public interface Onclick {
        void onclick( View view, int position);

    }
}
