/*
 * Saves, reads and deletes SAT exam scores in the gbl_sat_score table, mapping exam name, date and
 * the raw, math, reading, writing and language scores to and from a SatScore. It follows the same
 * open, act, close-in-finally pattern on the DbManager singleton as the other managers here.
 * Failures are reported as false or null after the stack trace is printed.
 */
package com.cydadex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cydadex.Models.SatScore;

public class SatScoreManager {

    // to keep satscore information in db
    public static boolean saveSatScore(SatScore satScore){

        // A null score returns false before the database is opened, so no close is needed.
        if (satScore == null)
            return false;

        boolean result = false;
        try{
            DbManager.getInstance().openDatabase();

            ContentValues values = new ContentValues();
            values.put("exam_name", satScore.getExamName());
            values.put("exam_date", satScore.getExamDate());
            values.put("rawScore", satScore.getRawScore());
            values.put("mathScore", satScore.getMathScore());
            values.put("readingScore", satScore.getReadingScore());
            values.put("writingScore", satScore.getWritingScore());
            values.put("languageScore", satScore.getLanguageScore());

            // The result mirrors replace's boolean; an exception before or during the call leaves
            // it false.
            if(DbManager.getInstance().replace("gbl_sat_score", values))
                result =  true;
            else
                result =  false;

        }catch (Exception e){
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }

        return result;
    }

    // to get satscore information from db
    public static SatScore getSatScore(){

        Cursor cursor = null;
        SatScore satScore = null;

        try{
            DbManager.getInstance().openDatabase();
            String query = "Select * from gbl_sat_score";
            cursor = DbManager.getInstance().getDetails(query);
            // Only the first row is read, with every column taken as a string; an empty table or
            // an error returns null.
            if(cursor != null && cursor.moveToFirst()){
                satScore = new SatScore();
                satScore.setExamName(cursor.getString(cursor.getColumnIndex("exam_name")));
                satScore.setExamDate(cursor.getString(cursor.getColumnIndex("exam_date")));
                satScore.setRawScore(cursor.getString(cursor.getColumnIndex("rawScore")));
                satScore.setMathScore(cursor.getString(cursor.getColumnIndex("mathScore")));
                satScore.setReadingScore(cursor.getString(cursor.getColumnIndex("readingScore")));
                satScore.setWritingScore(cursor.getString(cursor.getColumnIndex("writingScore")));
                satScore.setLanguageScore(cursor.getString(cursor.getColumnIndex("languageScore")));
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }

        return satScore;
    }

    // to remove satscore information from db
    public static boolean removeSatScore(String examName){
        if(examName == null)
            return false;

        try{
            SQLiteDatabase db = null;
            // The exam name is escaped and quoted, so a name of SAT-1 gives exam_name= 'SAT-1',
            // and rows for other exam names stay.
            String query = "DELETE FROM gbl_sat_score WHERE exam_name= " + DatabaseUtils.sqlEscapeString(examName);
            db =  DbManager.getInstance().openDatabase();

            // A null database gives false, and closeDatabase still runs in the finally block.
            if(db == null) {
                return false;
            }else {
                db.execSQL(query);
            }

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally {
            DbManager.getInstance().closeDatabase();
        }

        // True means the statement ran, even when no row had this exam name.
        return true;
    }
}
