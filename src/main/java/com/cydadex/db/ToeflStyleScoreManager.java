/*
 * Stores and reads exam score rows in the gbl_toefl_style_exam_score table through the DbManager
 * singleton, mapping each ToeflStyleScore field to one column named in ToeflStyleScoreTable. Each
 * method that reaches the database calls openDatabase first and closeDatabase on its exit paths,
 * so opens and closes stay paired. Writes go through DbManager.replace, deletes through raw SQL
 * and reads through cursors from DbManager.getDetails. Exceptions are printed and turned into 0,
 * false or null rather than thrown; the two readers rethrow other Throwables after cleanup.
 */
package com.cydadex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cydadex.Models.ToeflStyleScore;
import com.cydadex.interfaces.ToeflStyleScoreTable;

import java.util.ArrayList;
import java.util.List;

public class ToeflStyleScoreManager {
    /**
     * Saves each score in list order and returns how many replace calls finished without throwing;
     * the value replace returns is not checked. A null list returns 0 without opening the
     * database, and an empty list opens and closes it and returns 0. If the third of three items
     * throws, the loop stops and 2 is returned.
     */
    public static int saveToeflStyleScores(List<ToeflStyleScore> list) {
        ContentValues contentValues;

        if (list == null) {
            return 0;
        }
        int i = 0;
        try {
            DbManager.getInstance().openDatabase();
            for (ToeflStyleScore toeflStyleScore : list) {


                 contentValues = new ContentValues();
                contentValues.put(ToeflStyleScoreTable.EXAM_NAME, toeflStyleScore.getExamName());
                contentValues.put(ToeflStyleScoreTable.EXAM_DATE, toeflStyleScore.getExamDate());
                contentValues.put(ToeflStyleScoreTable.LISTNING, toeflStyleScore.getListning());
                contentValues.put(ToeflStyleScoreTable.READING, toeflStyleScore.getReading());
                contentValues.put(ToeflStyleScoreTable.WRITING, toeflStyleScore.getWriting());
                contentValues.put(ToeflStyleScoreTable.SPEAKING, toeflStyleScore.getSpeaking());
                DbManager.getInstance().replace(ToeflStyleScoreTable.TABLE_NAME, contentValues);
                i++;
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path out of the try, including after an exception, so the open above
            // is always matched by a close.
            DbManager.getInstance().closeDatabase();
        }
        return i;
    }

    /**
     * Returns whatever DbManager.replace reports for the one row, or false for a null argument or
     * any exception; the finally block still closes the database after that value is computed.
     */
    public static boolean saveToeflStyleScore(ToeflStyleScore toeflStyleScore) {
        if (toeflStyleScore == null) {
            return false;
        }
        try {
            DbManager.getInstance().openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(ToeflStyleScoreTable.EXAM_NAME, toeflStyleScore.getExamName());
            contentValues.put(ToeflStyleScoreTable.EXAM_DATE, toeflStyleScore.getExamDate());
            contentValues.put(ToeflStyleScoreTable.LISTNING, toeflStyleScore.getListning());
            contentValues.put(ToeflStyleScoreTable.READING, toeflStyleScore.getReading());
            contentValues.put(ToeflStyleScoreTable.WRITING, toeflStyleScore.getWriting());
            contentValues.put(ToeflStyleScoreTable.SPEAKING, toeflStyleScore.getSpeaking());
            return DbManager.getInstance().replace(ToeflStyleScoreTable.TABLE_NAME, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Deletes every row whose exam_name equals examName and returns true once execSQL runs, even
     * when no row matched. sqlEscapeString wraps the value in single quotes and doubles embedded
     * ones, so O'Neil becomes 'O''Neil' in the SQL.
     */
    public static boolean removeToeflStyleScore(String examName) {
        if (examName == null) {
            return false;
        }
        try {
            SQLiteDatabase sQLiteDatabase = DbManager.getInstance().openDatabase();
            String query = "DELETE FROM " + ToeflStyleScoreTable.TABLE_NAME + " WHERE " + ToeflStyleScoreTable.EXAM_NAME + "= " + DatabaseUtils.sqlEscapeString(examName);
            // A null handle returns false, but the finally block still calls closeDatabase to
            // balance the open.
            if (sQLiteDatabase == null) {
                return false;
            }
            sQLiteDatabase.execSQL(query);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Builds one ToeflStyleScore per table row in cursor order. Returns null, not an empty list,
     * when the table has no rows or the query fails before the first row; an exception partway
     * through returns the rows already added.
     */
    public static List<ToeflStyleScore> getToeflStyleScoreList() {
        List<ToeflStyleScore> arrayList = null;
        Cursor details = null;
        try {
            DbManager.getInstance().openDatabase();
            details = DbManager.getInstance().getDetails("Select * from " + ToeflStyleScoreTable.TABLE_NAME);
            // moveToFirst is false for an empty result, which leaves arrayList null.
            if (details != null && details.moveToFirst()) {
                arrayList = new ArrayList<>();
                do {
                    ToeflStyleScore toeflStyleScore = new ToeflStyleScore();
                    toeflStyleScore.setExamName(details.getString(details.getColumnIndex(ToeflStyleScoreTable.EXAM_NAME)));
                    toeflStyleScore.setExamDate(details.getString(details.getColumnIndex(ToeflStyleScoreTable.EXAM_DATE)));
                    toeflStyleScore.setSpeaking(details.getString(details.getColumnIndex(ToeflStyleScoreTable.SPEAKING)));
                    toeflStyleScore.setListning(details.getString(details.getColumnIndex(ToeflStyleScoreTable.LISTNING)));
                    toeflStyleScore.setReading(details.getString(details.getColumnIndex(ToeflStyleScoreTable.READING)));
                    toeflStyleScore.setWriting(details.getString(details.getColumnIndex(ToeflStyleScoreTable.WRITING)));
                    arrayList.add(toeflStyleScore);
                } while (details.moveToNext());
            }
            // Cleanup is repeated in each branch instead of a finally block; any change must keep
            // all three copies so the cursor and database are closed on every path.
            if (details != null) {
                details.close();
            }
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            if (details != null) {
                details.close();
            }
            DbManager.getInstance().closeDatabase();
        } catch (Throwable th) {
            if (details != null) {
                details.close();
            }
            DbManager.getInstance().closeDatabase();
            throw th;
        }
        return arrayList;
    }

    /**
     * Looks up a score by exact exam name, escaped as in removeToeflStyleScore. Only the first
     * matching row is read; null comes back for a null name, no match or an exception.
     */
    public static ToeflStyleScore getToeflStyleScore(String examName) {
        ToeflStyleScore toeflStyleScore = null;
        if (examName == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            cursor = DbManager.getInstance().getDetails("Select * from " + ToeflStyleScoreTable.TABLE_NAME + " where " + ToeflStyleScoreTable.EXAM_NAME + " = " + DatabaseUtils.sqlEscapeString(examName));
            if (cursor != null && cursor.moveToFirst()) {
                toeflStyleScore = new ToeflStyleScore();
                toeflStyleScore.setExamName(cursor.getString(cursor.getColumnIndex(ToeflStyleScoreTable.EXAM_NAME)));
                toeflStyleScore.setExamDate(cursor.getString(cursor.getColumnIndex(ToeflStyleScoreTable.EXAM_DATE)));
                toeflStyleScore.setSpeaking(cursor.getString(cursor.getColumnIndex(ToeflStyleScoreTable.SPEAKING)));
                toeflStyleScore.setListning(cursor.getString(cursor.getColumnIndex(ToeflStyleScoreTable.LISTNING)));
                toeflStyleScore.setReading(cursor.getString(cursor.getColumnIndex(ToeflStyleScoreTable.READING)));
                toeflStyleScore.setWriting(cursor.getString(cursor.getColumnIndex(ToeflStyleScoreTable.WRITING)));
            }
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
            throw th;
        }
        return toeflStyleScore;
    }
}
