package com.cydadex.Models;

public class Grade {

    private String gradeCatId;
    private String gradeCatName;
    private String gradeId;
    private String gradeName;

    public String getGradeCatId() {
        return gradeCatId;
    }

    public void setGradeCatId(String gradeCatId) {
        this.gradeCatId = gradeCatId;
    }

    public String getGradeCatName() {
        return gradeCatName;
    }

    public void setGradeCatName(String gradeCatName) {
        this.gradeCatName = gradeCatName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
