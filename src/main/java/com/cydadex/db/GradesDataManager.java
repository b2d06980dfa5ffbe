/*
 * Stores and reads grade rows in the grades table, each holding a category id, category name,
 * grade id and grade name, and maps them to and from Grade objects. Every method is static and
 * follows one pattern: open the database through the DbManager singleton, run one write or query,
 * then close it in a finally block. Each open is therefore paired with a close even when an
 * exception is caught and printed. Lookups return null when nothing matches or an error occurs.
 */
package com.cydadex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.cydadex.Models.Grade;

import java.util.ArrayList;
import java.util.List;

public class GradesDataManager {

    // to keep grade information in db
    public static int saveGrades(List<Grade> gradeResponseList) {

        // A null list returns 0 before the database is opened, so this path needs no matching
        // close.
        if (gradeResponseList == null)
            return 0;

        int count = 0;
        try{
            DbManager.getInstance().openDatabase();

            // Each grade becomes one replace call on the grades table. The count rises after each
            // call that does not throw, so an exception midway returns the number handled before
            // it: if the third of five grades throws, the result is 2.
            for (Grade response: gradeResponseList) {
                ContentValues values = new ContentValues();
                values.put("grade_cat_id", response.getGradeCatId());
                values.put("grade_cat_name", response.getGradeCatName());
                values.put("grade_id", response.getGradeId());
                values.put("grade_name", response.getGradeName());
                DbManager.getInstance().replace("grades", values);
                count++;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            DbManager.getInstance().closeDatabase();
        }

        return count;
    }

    // to get All grades information from db
    public static List<Grade> getGrades() {

        Cursor cursor = null;
        List<Grade> gradeResponseList = null;

        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from grades";
            cursor = DbManager.getInstance().getDetails(query);

            // moveToFirst is false for an empty result, so the list stays null rather than
            // becoming empty. Callers must check for null both when the table is empty and after
            // an error.
            if(cursor != null && cursor.moveToFirst()){
                gradeResponseList = new ArrayList<>();
                // The do-while reads the row that moveToFirst already positioned before advancing,
                // so the first row is not skipped.
                do{
                    Grade response = new Grade();
                    response.setGradeCatId(cursor.getString(cursor.getColumnIndex("grade_cat_id")));
                    response.setGradeCatName(cursor.getString(cursor.getColumnIndex("grade_cat_name")));
                    response.setGradeId(cursor.getString(cursor.getColumnIndex("grade_id")));
                    response.setGradeName(cursor.getString(cursor.getColumnIndex("grade_name")));
                    gradeResponseList.add(response);
                }
                while(cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The cursor is closed before closeDatabase so it is released while its database is
            // still open; the null check covers a failure before getDetails returned.
            if (cursor != null)
                cursor.close();

            DbManager.getInstance().closeDatabase();
        }

        return gradeResponseList;
    }

    // to get grade information from db using grade id
    public static Grade getGrade(String strGradeId) {

        Cursor cursor = null;
        Grade response = null;

        try{
            DbManager.getInstance().openDatabase();

            // sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so an
            // id of 7 becomes grade_id = '7' and O'B becomes 'O''B'.
            String query = "Select * from grades where grade_id = " + DatabaseUtils.sqlEscapeString(strGradeId);
            cursor = DbManager.getInstance().getDetails(query);

            // Only the first matching row is read; any further rows with the same grade_id are
            // ignored.
            if(cursor != null && cursor.moveToFirst()){

                response = new Grade();
                response.setGradeCatId(cursor.getString(cursor.getColumnIndex("grade_cat_id")));
                response.setGradeCatName(cursor.getString(cursor.getColumnIndex("grade_cat_name")));
                response.setGradeId(cursor.getString(cursor.getColumnIndex("grade_id")));
                response.setGradeName(cursor.getString(cursor.getColumnIndex("grade_name")));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            if (cursor != null)
                cursor.close();

            DbManager.getInstance().closeDatabase();
        }

        return response;
    }

    // to get grade id by using grade name
    public static String getGradeId(String gradeName) {

        Cursor cursor = null;
        String gradeId = null;

        try{
            DbManager.getInstance().openDatabase();

            String query = "Select grade_id from grades where grade_name = " + DatabaseUtils.sqlEscapeString(gradeName);
            cursor = DbManager.getInstance().getDetails(query);

            // If several grades share this name, the id from the first returned row is used; no
            // match leaves the result null.
            if(cursor != null && cursor.moveToFirst()){
                gradeId = cursor.getString(cursor.getColumnIndex("grade_id"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            if (cursor != null)
                cursor.close();

            DbManager.getInstance().closeDatabase();
        }

        return gradeId;
    }

    // to get grade name by using grade id
    public static String getGradeName(String gradeId) {

        Cursor cursor = null;
        String grdName = null;

        try{
            DbManager.getInstance().openDatabase();
            String query = "Select grade_name from grades where grade_id = " + DatabaseUtils.sqlEscapeString(gradeId);
            cursor = DbManager.getInstance().getDetails(query);

            // When no row has this id, or the query fails, the name stays null.
            if(cursor != null && cursor.moveToFirst()){
                grdName = cursor.getString(cursor.getColumnIndex("grade_name"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            if (cursor != null)
                cursor.close();

            DbManager.getInstance().closeDatabase();
        }

        return grdName;
    }
}
