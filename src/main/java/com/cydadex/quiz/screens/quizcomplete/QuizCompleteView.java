/*
 * Callbacks the completion presenter uses to return the answered questions, the stored image count
 * and the available image files.
 */
package com.cydadex.quiz.screens.quizcomplete;

import com.cydadex.quiz.commons.model.QuestionData;
import com.cydadex.quiz.commons.view.PropertyView;

import java.io.File;
import java.util.ArrayList;

public interface QuizCompleteView extends PropertyView {
    void onDataLoad(ArrayList<QuestionData> questionData);
    void onImageLoad(int imageCount);
    void onImageAvailable(File[] imageAvailable);
}
