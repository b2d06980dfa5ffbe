/*
 * Turns a JSON array of questions into QuestionData objects, each holding a list of AnswerData
 * built from the question's "options" array. Keys that are missing keep defaults of 0, "" or
 * false. A null or empty array gives an empty list.
 */
package com.cydadex.quiz.commons.utils;

import com.cydadex.quiz.commons.model.AnswerData;
import com.cydadex.quiz.commons.model.QuestionData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DummyData {


    public static ArrayList<QuestionData> parseQuizList(JSONArray response) {

        ArrayList<QuestionData> list = new ArrayList<>();

        if (response != null && response.length() > 0) {

            // A single try wraps the whole loop, so any JSONException, such as an element that is
            // not an object or a value of the wrong type, stops parsing; questions already added
            // are still returned.
            try {

                for (int i = 0; i < response.length(); i++) {

                    int id = 0;
                    int question_no = 0;
                    String title = "";
                    String audio_url = "";
                    String contentToShow = "";
                    boolean isSelected = false;
                    ArrayList<AnswerData> answerList = new ArrayList<AnswerData>();


                    JSONObject object = response.getJSONObject(i);

                    if (object.has("id")) {
                        id = object.getInt("id");
                    }

                    if (object.has("question_no")) {
                        question_no = object.getInt("question_no");
                    }


                    if (object.has("isSelected")) {
                        isSelected = object.getBoolean("isSelected");
                    }

                    if (object.has("title")) {
                        title = object.getString("title");
                    }

                    if (object.has("audio_url")) {
                        audio_url = object.getString("audio_url");
                    }


                    if (object.has("content_to_show")) {
                        contentToShow = object.getString("content_to_show");
                    }

                    boolean isAnswerSelected = false;
                    // Options are optional; a question with no "options" key, or with an empty
                    // array, gets an empty answer list.
                    if (object.has("options")) {

                        JSONArray answerArray = object.getJSONArray("options");

                        if (answerArray != null && answerArray.length() > 0) {

                            int answer_id = 0;
                            String choice = "";
                            String answer = "";

                            for (int k = 0; k < answerArray.length(); k++) {

                                JSONObject answerObject = answerArray.getJSONObject(k);

                                if (answerObject.has("id")) {
                                    answer_id = answerObject.getInt("id");
                                }

                                if (answerObject.has("choice")) {
                                    choice = answerObject.getString("choice");
                                }

                                if (answerObject.has("answer")) {
                                    answer = answerObject.getString("answer");
                                }


                                // Each option is given the id of its parent question as its first
                                // argument, which links the answer to its question.
                                AnswerData answerData = new AnswerData(id, answer_id, choice, answer, isAnswerSelected);

                                answerList.add(answerData);
                            }
                        }

                    }

                    QuestionData questionData = new QuestionData(id, question_no, title, audio_url, answerList, false, false, contentToShow);
                    list.add(questionData);
                }

            } catch (Exception e) {


            }
        }

        return list;
    }

}
