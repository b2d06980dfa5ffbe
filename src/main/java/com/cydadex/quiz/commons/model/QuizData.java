package com.cydadex.quiz.commons.model;

public class QuizData {
    public int id;
    public String title;
    public String description;


    public QuizData(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
