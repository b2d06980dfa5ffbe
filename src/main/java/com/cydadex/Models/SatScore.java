package com.cydadex.Models;

public class SatScore {

    private String examName;
    private String examDate;
    private String rawScore;
    private String mathScore;
    private String readingScore;
    private String writingScore;
    private String languageScore;

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getRawScore() {
        return rawScore;
    }

    public void setRawScore(String rawScore) {
        this.rawScore = rawScore;
    }

    public String getMathScore() {
        return mathScore;
    }

    public void setMathScore(String mathScore) {
        this.mathScore = mathScore;
    }

    public String getReadingScore() {
        return readingScore;
    }

    public void setReadingScore(String readingScore) {
        this.readingScore = readingScore;
    }

    public String getWritingScore() {
        return writingScore;
    }

    public void setWritingScore(String writingScore) {
        this.writingScore = writingScore;
    }

    public String getLanguageScore() {
        return languageScore;
    }

    public void setLanguageScore(String languageScore) {
        this.languageScore = languageScore;
    }
}
