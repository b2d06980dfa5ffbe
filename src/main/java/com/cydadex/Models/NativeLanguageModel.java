package com.cydadex.Models;

public class NativeLanguageModel {

    private String id;
    private String language_name;

    public void setId(String id) {
        this.id = id;
    }

    public String getLanguage_name() {
        return language_name;
    }

    public void setLanguage_name(String language_name) {
        this.language_name = language_name;
    }

    @Override
    public String toString() {
        return language_name;
    }
}
