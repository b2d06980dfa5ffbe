package com.cydadex.Models;

import java.io.Serializable;

public class FinancialListData implements Serializable {

    private String lable;
    private String value;

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
