package com.cydadex.quiz.commons.view;

public interface PropertyView {
    void showLoading();

    void hideLoading();

    void showMessage(String message);
}
