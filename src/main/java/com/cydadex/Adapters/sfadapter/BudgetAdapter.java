package com.cydadex.Adapters.sfadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.Models.Budget;
import com.cydadex.R;

import java.util.ArrayList;

/**
 * Spinner of budgets (ASIA_Budget) on the register and profile screens.
 */
public class BudgetAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Budget> data;

    public BudgetAdapter(Context context, ArrayList<Budget> data) {
        this.context = context;
        this.data = data;
    }

    public void updateList(ArrayList<Budget> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Budget getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.spinner_rows, parent, false);
        TextView name = (TextView) row.findViewById(R.id.name);
        ImageView image = (ImageView) row.findViewById(R.id.image);
        image.setVisibility(View.GONE);
        Budget budget = data.get(position);
        String label = budget.getTitle_budget();
        if (budget.getConverted_amount() != null && !budget.getConverted_amount().equals("")) {
            label = label + " (" + budget.getConverted_amount() + ")";
        }
        name.setText(label);
        return row;
    }
}
