package com.cydadex.Models;

import java.util.ArrayList;

public class GradesModel {

    private String id;
    private String name;
    private ArrayList<GradesModel> divisions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<GradesModel> getDivisions() {
        return divisions;
    }

    public void setDivisions(ArrayList<GradesModel> divisions) {
        this.divisions = divisions;
    }
}
