package com.cydadex.Models.interestedStudent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InterestedStudentsPayload {

    @SerializedName("students")
    @Expose
    private ArrayList<StudentModel> students;

    public ArrayList<StudentModel> getStudents() {
        return students;
    }
}
