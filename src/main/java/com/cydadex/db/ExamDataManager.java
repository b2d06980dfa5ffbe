/*
 * Keeps the names of taken exams in the gbl_exam table, with bulk and single saves, reads of all
 * names or just one, and deletion by name. Each method brackets its work with DbManager
 * openDatabase and closeDatabase. The close sits in finally, so it runs on every path, including
 * returns made inside try. Errors are printed and turned into 0, false or null for the caller.
 */
package com.cydadex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExamDataManager {
    public static int saveTakenExams(List<String> tknExams) {
        if (tknExams == null) return 0;
        int i = 0;

        try {
            DbManager.getInstance().openDatabase();

            // The count grows after each replace call regardless of its result, so it reports
            // iterations reached, not rows confirmed written. An exception stops the loop and
            // returns the count so far.
            for (String tknExam : tknExams) {
                ContentValues exmValues = new ContentValues();

                exmValues.put("exam_name", tknExam);
                DbManager.getInstance().replace("gbl_exam", exmValues);

                i++;
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            DbManager.getInstance().closeDatabase();
        }
        return i;
    }

    public static boolean saveTakenExam(String tknExam) {
        if (tknExam == null) return false;

        try {
            DbManager.getInstance().openDatabase();

            ContentValues exmValues = new ContentValues();
            exmValues.put("exam_name", tknExam);

            // The finally block still closes the database before this boolean reaches the caller.
            return DbManager.getInstance().replace("gbl_exam", exmValues);

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    public static Set<String> getTakenExams() {
        Set<String> tknExams = null;
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();

            cursor = DbManager.getInstance().getDetails("Select * from gbl_exam");

            // Null, not an empty set, means no rows or a failed query. The HashSet also folds
            // duplicate names into one entry.
            if (cursor != null && cursor.moveToFirst()) {
                tknExams = new HashSet<>();

                do {
                    tknExams.add(cursor.getString(cursor.getColumnIndex("exam_name")));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            DbManager.getInstance().closeDatabase();
        }
        return tknExams;
    }

    public static String getTakenExam() {
        String tknExam = null;
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();

            cursor = DbManager.getInstance().getDetails("Select * from gbl_exam");

            // Only the first row the cursor yields is read, and with no ORDER BY that row is not
            // tied to any chosen ordering.
            if (cursor != null && cursor.moveToFirst()) {
                tknExam = cursor.getString(cursor.getColumnIndex("exam_name"));
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            DbManager.getInstance().closeDatabase();
        }
        return tknExam;
    }

    public static boolean removeTakenExam(String tknExam) {
        if (tknExam == null) return false;
        SQLiteDatabase db = null;
        try {
            db = DbManager.getInstance().openDatabase();
            String sql = "DELETE FROM gbl_exam WHERE exam_name= ?";
            if (db != null) {
                // The name is bound to the ? placeholder instead of spliced into the SQL. True is
                // returned once execSQL completes, even when no row had that name; false means the
                // handle was null or the call threw.
                db.execSQL(sql, new Object[]{tknExam});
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
