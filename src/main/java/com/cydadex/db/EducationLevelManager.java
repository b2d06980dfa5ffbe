/*
 * Stores and looks up education levels, each an id and a title, in the education_lavel table
 * through the shared DbManager singleton. Every method opens the database, then runs either one
 * write loop or one query, and closes the database in a finally block. That keeps the open and
 * close calls paired even when a step throws. Exceptions are printed and swallowed rather than
 * passed up, so callers see failure only as a zero count or a null result.
 */
package com.cydadex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.cydadex.Models.EducationLevel;

import java.util.ArrayList;
import java.util.List;

public class EducationLevelManager {
    /**
     * Returns how many loop iterations finished, counted after each replace call whatever boolean
     * that call returns. With three levels and an exception on the second, the catch leaves the
     * result at 1. A null list returns 0 without opening the database.
     */
    public static int saveEducationLavel(List<EducationLevel> educationLevels) {
        if (educationLevels == null) {
            return 0;
        }

        int i = 0;
        try {
            DbManager.getInstance().openDatabase();
            for (EducationLevel educationLevel : educationLevels) {
                ContentValues values = new ContentValues();
                values.put("id", educationLevel.getId());
                values.put("title", educationLevel.getTitle());

                DbManager.getInstance().replace("education_lavel", values);

                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }

        return i;
    }

    public static List<EducationLevel> getEducationLevelsList() {
        List<EducationLevel> list = null;
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();

            String query = "Select * from education_lavel";

            cursor = DbManager.getInstance().getDetails(query);
            // Yields null rather than an empty list when the table has no rows or the query
            // throws, so callers must check for null before iterating.
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<>();

                do {
                    EducationLevel educationLevel = new EducationLevel();

                    educationLevel.setId(cursor.getString(cursor.getColumnIndex("id")));
                    educationLevel.setTitle(cursor.getString(cursor.getColumnIndex("title")));

                    list.add(educationLevel);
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
        return list;
    }

    public static EducationLevel getEducationLevel(String id) {
        EducationLevel educationLevel = null;
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();

            // sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so
            // an id of 7 becomes '7'. A null id passes through String.valueOf as the text null and
            // is compared as the string 'null'.
            String query = "Select * from education_lavel where id = " +
                    DatabaseUtils.sqlEscapeString(String.valueOf(id));

            cursor = DbManager.getInstance().getDetails(query);
            if (cursor != null && cursor.moveToFirst()) {
                // If an exception is thrown after this object is created, the catch still lets it
                // be returned with only the fields set before the failure.
                educationLevel = new EducationLevel();

                educationLevel.setId(cursor.getString(cursor.getColumnIndex("id")));
                educationLevel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }
        return educationLevel;
    }

    public static String getEducationLevelId(String title) {
        String educationLevelId = null;
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();

            String query = "Select id from education_lavel where title = " +
                    DatabaseUtils.sqlEscapeString(String.valueOf(title));

            cursor = DbManager.getInstance().getDetails(query);
            // Only the first row is read. If several rows share the title, the id returned depends
            // on the order the query yields, since no ORDER BY is given.
            if (cursor != null && cursor.moveToFirst()) {
                educationLevelId = cursor.getString(cursor.getColumnIndex("id"));
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }
        return educationLevelId;
    }
}
