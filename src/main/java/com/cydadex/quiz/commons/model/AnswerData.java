package com.cydadex.quiz.commons.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class AnswerData {
    @PrimaryKey(autoGenerate = true)
    public int id;
    // question number the answer belongs to (set when the question is stored)
    public int qNo;
    public int qId;
    public int aId;
    public String choice;
    public String answer;
    public boolean isSelected;

    public AnswerData(int qId, int aId, String choice, String answer, boolean isSelected) {
        this.qId = qId;
        this.aId = aId;
        this.choice = choice;
        this.answer = answer;
        this.isSelected = isSelected;
    }

    public int getaId() {
        return aId;
    }

    public String getChoice() {
        return choice;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
