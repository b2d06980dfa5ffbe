package com.cydadex.quiz.commons.utils;

/**
 * Short string codes for quiz states; compare them with equals, because == tests reference
 * identity, not the text.
 */
public class QuizStatus {
    public static final String QUIZ_EARPHONE_UNPLUGGED = "EU";
    public static final String QUIZ_IN_BACKGROUND = "B";
    public static final String QUIZ_RUNNING = "R";
    public static final String QUIZ_CANCEL = "C";
    public static final String QUIZ_START = "S";
}
