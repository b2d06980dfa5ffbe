/*
 * Persists GMAT score records in the gbl_gmat_score table. Each record holds an exam name and date
 * plus verbal, quant, writing and total scores, each with a percentage. The save writes every
 * field into ContentValues under its column name, the read maps each column back as a string, and
 * the delete removes rows by exam name. All three open the database through DbManager and close it
 * in finally, printing exceptions and returning false or null.
 */
package com.cydadex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydadex.Models.GmatScore;

public class GmatScoreManager {
    public static boolean saveGmatScore(GmatScore gmatScore) {
        // A null score returns false before the database is opened, so no open or close happens.
        if (gmatScore == null) return false;

        try {
            DbManager.getInstance().openDatabase();

            ContentValues values = new ContentValues();
            values.put("exam_name", gmatScore.getExamName());
            values.put("exam_date", gmatScore.getExamDate());
            values.put("verbal", gmatScore.getVerbal());
            values.put("verbalPercentage", gmatScore.getVerbalPercentage());
            values.put("quant", gmatScore.getQuant());
            values.put("quantPercentage", gmatScore.getQuantPercentage());
            values.put("writing", gmatScore.getWriting());
            values.put("writingPercentage", gmatScore.getWritingPercentage());
            values.put("total", gmatScore.getTotal());
            values.put("totalPercentage", gmatScore.getTotalPercentage());

            // Returns whatever DbManager.replace reports, and any exception while building or
            // writing the values gives false.
            return DbManager.getInstance().replace("gbl_gmat_score", values);
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    public static GmatScore getGmatScore() {
        GmatScore gmatScore = null;
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();

            cursor = DbManager.getInstance().getDetails("Select * from gbl_gmat_score");

            // Only the first row is turned into a GmatScore, so when several exams are stored the
            // others are not read here. Null means no rows or a failed query. An exception midway
            // returns the object partly filled.
            if (cursor != null && cursor.moveToFirst()) {
                gmatScore = new GmatScore();
                gmatScore.setExamName(cursor.getString(cursor.getColumnIndex("exam_name")));
                gmatScore.setExamDate(cursor.getString(cursor.getColumnIndex("exam_date")));
                gmatScore.setVerbal(cursor.getString(cursor.getColumnIndex("verbal")));
                gmatScore.setVerbalPercentage(cursor.getString(cursor.getColumnIndex("verbalPercentage")));
                gmatScore.setQuant(cursor.getString(cursor.getColumnIndex("quant")));
                gmatScore.setQuantPercentage(cursor.getString(cursor.getColumnIndex("quantPercentage")));
                gmatScore.setQuantPercentage(cursor.getString(cursor.getColumnIndex("quantPercentage")));
                gmatScore.setWriting(cursor.getString(cursor.getColumnIndex("writing")));
                gmatScore.setWritingPercentage(cursor.getString(cursor.getColumnIndex("writingPercentage")));
                gmatScore.setTotal(cursor.getString(cursor.getColumnIndex("total")));
                gmatScore.setTotalPercentage(cursor.getString(cursor.getColumnIndex("totalPercentage")));
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            DbManager.getInstance().closeDatabase();
        }
        return gmatScore;
    }

    public static boolean removeGmatScore(String examName) {
        if (examName == null) return false;
        SQLiteDatabase db = null;
        try {
            db = DbManager.getInstance().openDatabase();
            String sql = "DELETE FROM gbl_gmat_score WHERE exam_name= ?";
            if (db != null) {
                // examName is bound to the placeholder rather than concatenated. True follows any
                // execSQL that does not throw, whether or not a row matched.
                db.execSQL(sql, new Object[]{examName});
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }
}
