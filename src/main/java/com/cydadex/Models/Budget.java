package com.cydadex.Models;

public class Budget {

    private String id;
    private String title_budget;
    private String converted_amount;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle_budget() {
        return title_budget;
    }

    public void setTitle_budget(String title_budget) {
        this.title_budget = title_budget;
    }

    public String getConverted_amount() {
        return converted_amount;
    }

    public void setConverted_amount(String converted_amount) {
        this.converted_amount = converted_amount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
