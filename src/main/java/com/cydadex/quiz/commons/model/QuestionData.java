package com.cydadex.quiz.commons.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;

@Entity
public class QuestionData {
    @PrimaryKey
    public int qId;
    public int qNo;
    public String question;
    public String audioUrl;
    @Ignore
    public ArrayList<AnswerData> answerList;
    public boolean isSelected;
    public boolean isAudioCached;
    public String content_to_show;

    // Used by Room
    public QuestionData() {
    }

    @Ignore
    public QuestionData(int qId, int qNo, String question, String audioUrl, ArrayList<AnswerData> answerList,
                        boolean isSelected, boolean isAudioCached, String content_to_show) {
        this.qId = qId;
        this.qNo = qNo;
        this.question = question;
        this.audioUrl = audioUrl;
        this.answerList = answerList;
        this.isSelected = isSelected;
        this.isAudioCached = isAudioCached;
        this.content_to_show = content_to_show;
    }

    public int getqId() {
        return qId;
    }

    public int getqNo() {
        return qNo;
    }

    public String getQuestion() {
        return question;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getContent_to_show() {
        return content_to_show;
    }

    public ArrayList<AnswerData> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(ArrayList<AnswerData> answerList) {
        this.answerList = answerList;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setAudioCached(boolean audioCached) {
        isAudioCached = audioCached;
    }
}
