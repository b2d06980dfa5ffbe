/*
 * Answer to one question, identified by quesId. The answer uses the constants below: 0 for no, 1
 * for yes, 3 for unanswered, with 2 not defined.
 */
package com.cydadex.Models;

public class QuesResponse {
    public static final int QUES_ANS_NO = 0;
    public static final int QUES_ANS_YES = 1;
    public static final int QUES_UNANSWERED = 3;
    private String quesId;
    /**
     * Defaults to 0, which equals QUES_ANS_NO, until setAnswer is called. A fresh object therefore
     * reads as answered "no" rather than QUES_UNANSWERED.
     */
    private int answer;

    public String getQuesId() {
        return quesId;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }
}
