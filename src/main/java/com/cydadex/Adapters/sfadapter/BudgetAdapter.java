package com.cydadex.Adapters.sfadapter;

import android.content.Context;

import com.cydadex.Models.Budget;

import java.util.ArrayList;

/**
 * Spinner of budgets (ASIA_Budget) on the register and profile screens.
 */
public class BudgetAdapter extends SpinnerRowAdapter<Budget> {

    public BudgetAdapter(Context context, ArrayList<Budget> data) {
        super(context, data);
    }

    @Override
    protected String label(Budget item) {
        String label = item.getTitle_budget();
        if (item.getConverted_amount() != null && !item.getConverted_amount().equals("")) {
            label = label + " (" + item.getConverted_amount() + ")";
        }
        return label;
    }
}
