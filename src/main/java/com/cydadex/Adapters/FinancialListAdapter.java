/*
 * Shows financial label/value pairs in a RecyclerView, one row per FinancialListData entry, using
 * a single view type. onCreateViewHolder takes the context from the parent, stores the inflater,
 * display and display height in fields, and inflates the row layout. onBindViewHolder then copies
 * each entry's label and value into the holder's two text views.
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

import com.cydadex.Models.FinancialListData;
import com.cydadex.R;

import java.util.ArrayList;

public class FinancialListAdapter extends RecyclerView.Adapter<FinancialListAdapter.ViewHolder> {

    Context context;
    ArrayList<FinancialListData> agentses;
    LayoutInflater inflater;
    Resources resources;
    Display display;
    int height;


    private static final int TYPE_ITEM = 1;

    /**
     * The list is held by reference, so the caller must notify the adapter after changing it.
     */
    public FinancialListAdapter(Context context, ArrayList<FinancialListData> agentses) {
        this.context = context;
        this.agentses = agentses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder overwrites the context, resources, inflater, display and height fields
        // with values from the parent.
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        height = display.getHeight();

        // Only TYPE_ITEM is inflated. getItemViewType always returns it, so the exception below is
        // reached only if another type is introduced.
        switch (viewType) {
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.financial_list_item_row, parent, false);
                ViewHolder v = new ViewHolder(itemView);
                return v;
        }

        throw new RuntimeException("There is no type that matches the type " +
                viewType + " + make sure your using types correctly");


    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        try {
            final FinancialListData agents = agentses.get(position);
            // A null entry leaves a recycled row showing its previous text. An exception is
            // printed and the row is left as it was.
            if (agents != null) {
               holder.titleTxt.setText(agents.getLable());
               holder.financialVal.setText(agents.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    public int getBasicItemCount() {
        return agentses.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the stable id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView financialVal,titleTxt;

        public ViewHolder(View itemView) {
            super(itemView);

            titleTxt = itemView.findViewById(R.id.titleTxt);
            financialVal = itemView.findViewById(R.id.financialVal);


        }
    }


}
