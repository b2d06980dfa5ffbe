package com.cydadex.quiz.commons.server;

public class MultipartRequestParam {

    private String key;
    private String value;
    private boolean isFile;

    public MultipartRequestParam(String key, String value, boolean isFile) {
        this.key = key;
        this.value = value;
        this.isFile = isFile;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isFile() {
        return isFile;
    }
}
