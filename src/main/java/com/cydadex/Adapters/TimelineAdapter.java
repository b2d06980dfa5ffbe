/*
 * Renders Timeline entries as rows of name and value text from timeline_row_item. It keeps the
 * caller's list by reference, uses one view type and binds each row by position.
 */
package com.cydadex.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.Timeline;
import com.cydadex.R;

import java.util.ArrayList;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.ViewHolder> {
    Context context;
    /**
     * Shared with the caller, not copied; changes show after the adapter is notified.
     */
    ArrayList<Timeline> agentses;

    private static final int TYPE_ITEM = 1;
    int height;
    Resources r;
    LayoutInflater inflater;
    Display display;

    public TimelineAdapter(Context context,ArrayList<Timeline> agentses) {
        this.context=context;
        this.agentses=agentses;

    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The parent's context is taken so inflation uses the host's theme.
        context=parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        height = display.getHeight();

        View v = null;

        // getItemViewType only returns TYPE_ITEM, and any other type throws here.
        switch (viewType) {
            case TYPE_ITEM:
                v = LayoutInflater.from(context).inflate(R.layout.timeline_row_item, parent, false);
                return new ViewHolder(v);

            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }


    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {

        // Exceptions while binding are printed and leave the row as it was.
        try
        {

            Timeline agentses=this.agentses.get(position);
            // A null entry skips binding, so a recycled row keeps the texts of the entry it showed
            // before.
            if(agentses!=null)
            {
                holder.titleTxt.setText(agentses.name);
                holder.approx.setText(agentses.value);

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }

    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    public int getBasicItemCount()
    {
        return agentses.size();
    }
    /**
     * The id is the position, so it identifies the slot, not the entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder
    {



        TextView titleTxt;
        TextView approx;


       /**
        * The layout ids nameTxt and valueTxt map to titleTxt and approx, which receive
        * Timeline.name and Timeline.value respectively.
        */
       public ViewHolder(View v) {
           super(v);
           titleTxt=v.findViewById(R.id.nameTxt);
           approx =v.findViewById(R.id.valueTxt);
       }


    }


}
