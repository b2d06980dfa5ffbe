/*
 * Saves, reads and deletes GRE exam scores in the gbl_gre_score table, mapping exam name, date and
 * the verbal, quant and writing scores with their percentages to and from a GreScore. Each method
 * opens the database via the DbManager singleton and closes it in finally. Failures are printed
 * and reported as false or null.
 */
package com.cydadex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cydadex.Models.GreScore;

public class GreScoreManager {

    // to keep grescore information in db
    public static boolean saveGreScore(GreScore greScore){

        // A null score returns false before the database is opened, so no close is needed.
        if (greScore == null)
            return false;

        boolean result = false;
        try{
            DbManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("exam_name", greScore.getExamName());
            values.put("exam_date", greScore.getExamDate());
            values.put("verbal", greScore.getVerbal());
            values.put("verbalPercentage", greScore.getVerbalPercentage());
            values.put("quant", greScore.getQuant());
            values.put("quantPercentage", greScore.getQuantPercentage());
            values.put("writing", greScore.getWriting());
            values.put("writingPercentage", greScore.getWritingPercentage());

            // The result follows replace's boolean, and it stays false if an exception is thrown
            // before or during the call.
            if(DbManager.getInstance().replace("gbl_gre_score", values))
                result =  true;
            else
                result =  false;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            DbManager.getInstance().closeDatabase();
        }

        return result;
    }

    // to get greScore information from db
    public static GreScore getGreScore(){

        Cursor cursor = null;
        GreScore greScore = null;

        try{
            DbManager.getInstance().openDatabase();
            String query = "Select * from gbl_gre_score";
            cursor = DbManager.getInstance().getDetails(query);
            // Only the first row of the table is read into the result; an empty table or an error
            // returns null.
            if(cursor != null && cursor.moveToFirst()){
                greScore = new GreScore();
                greScore.setExamName(cursor.getString(cursor.getColumnIndex("exam_name")));
                greScore.setExamDate(cursor.getString(cursor.getColumnIndex("exam_date")));
                greScore.setVerbal(cursor.getString(cursor.getColumnIndex("verbal")));
                greScore.setVerbalPercentage(cursor.getString(cursor.getColumnIndex("verbalPercentage")));
                greScore.setQuant(cursor.getString(cursor.getColumnIndex("quant")));
                greScore.setQuantPercentage(cursor.getString(cursor.getColumnIndex("quantPercentage")));
                greScore.setQuantPercentage(cursor.getString(cursor.getColumnIndex("quantPercentage")));
                greScore.setWriting(cursor.getString(cursor.getColumnIndex("writing")));
                greScore.setWritingPercentage(cursor.getString(cursor.getColumnIndex("writingPercentage")));
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }

        return greScore;
    }

    // to remove greScore information from db
    public static boolean removeGreScore(String examName){
        if(examName == null)
            return false;

        try{
            SQLiteDatabase db = null;
            // The exam name is escaped and quoted, so only rows whose exam_name equals it are
            // deleted, and rows for other exams stay.
            String query = "DELETE FROM gbl_gre_score WHERE exam_name= " + DatabaseUtils.sqlEscapeString(examName);
            db =  DbManager.getInstance().openDatabase();

            // A null database gives false, and the finally block still calls closeDatabase on this
            // early return.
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

        // True means the statement ran, not that a row existed; a name with no match still returns
        // true.
        return true;
    }
}
