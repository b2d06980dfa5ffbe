package com.cydadex.quiz.commons.utils;

public class QuizConfig {
    /**
     * Public, static and not final, so it can be changed at runtime for the whole app.
     */
    public static long TIME_GAP_BETWEEN_QUESTION = 1000;
}
