/*
 * Mutable holder of one GRE result: exam name and date with verbal, quant and writing scores and
 * their percentages, all stored as strings.
 */
package com.cydadex.Models;

public class GreScore {
    /**
     * Same layout as GmatScore but with no total fields. Every field is null until its setter
     * runs, and numbers need parsing before any comparison.
     */
    private  String examName, examDate,verbal,verbalPercentage,quant,quantPercentage, writing,writingPercentage;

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

    public String getVerbal() {
        return verbal;
    }

    public void setVerbal(String verbal) {
        this.verbal = verbal;
    }

    public String getVerbalPercentage() {
        return verbalPercentage;
    }

    public void setVerbalPercentage(String verbalPercentage) {
        this.verbalPercentage = verbalPercentage;
    }

    public String getQuant() {
        return quant;
    }

    public void setQuant(String quant) {
        this.quant = quant;
    }

    public String getQuantPercentage() {
        return quantPercentage;
    }

    public void setQuantPercentage(String quantPercentage) {
        this.quantPercentage = quantPercentage;
    }

    /**
     * writing and writingPercentage are independent strings; nothing here checks that one matches
     * the other.
     */
    public String getWriting() {
        return writing;
    }

    public void setWriting(String writing) {
        this.writing = writing;
    }

    public String getWritingPercentage() {
        return writingPercentage;
    }

    public void setWritingPercentage(String writingPercentage) {
        this.writingPercentage = writingPercentage;
    }
}
