/*
 * Wraps a list of RecordExpressionData entries; the getter returns the stored list itself, which
 * stays null unless it is set by reflection.
 */
package com.cydadex.Models.recordExpression;

import java.util.ArrayList;

public class RecordExpressionListPayload {

    private ArrayList<RecordExpressionData> recordExpressionList;

    public ArrayList<RecordExpressionData> getRecordExpressionList() {

        return recordExpressionList;
    }


    @Override
    public String toString() {
        return "RecordExpressionListPayload{" + "recordExpressionList=" + recordExpressionList + '}';
    }
}
