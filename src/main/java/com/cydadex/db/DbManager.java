/*
 * Shares one SQLiteDatabase across the app through a singleton that must be set up with
 * initializeInstance before getInstance is called. openDatabase and closeDatabase keep a reference
 * count, so the connection opens on the first open and closes only when the last caller closes;
 * each open needs exactly one matching close. The data methods use the held connection directly
 * and are meant to run between such a pair. Most of them print or ignore SQLite errors.
 */
package com.cydadex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {

    private static DbManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    public AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDb;

    /**
     * Later calls are ignored, keeping the first helper.
     */
    public synchronized static void initializeInstance(SQLiteOpenHelper helper, Context context) {
        if (instance == null) {
            instance = new DbManager();
            mDatabaseHelper = helper;
       }
    }

    public synchronized static DbManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DbManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Example: caller A opens (count 1, connection fetched), B opens (2), A closes (1, still
     * open), B closes (0, closed).
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDb = mDatabaseHelper.getWritableDatabase();
        }
        return mDb;
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            mDb.close();
        }
    }

    public boolean replace(String table, ContentValues cv) {
        try {
            long row = mDb.replace(table, null, cv);
           return (row != -1);
        } catch (SQLiteException e) {
   e.printStackTrace();        } 
        return false;
    }

    /**
     * All replaces share one transaction. A row that fails inside replace yields -1 without
     * throwing and is skipped. A thrown exception skips setTransactionSuccessful, so
     * endTransaction rolls everything back. Returns true in every case.
     */
    public boolean replaceList(String tbl_name, ArrayList<ContentValues> cvs) {
        try {
            mDb.beginTransaction();
            for (ContentValues cv : cvs) {
                mDb.replace(tbl_name, null, cv);
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
    e.printStackTrace();        } finally {
            mDb.endTransaction();
        }
        return true;
    }

    public boolean insert(String table, ContentValues cv) {
        try {
            long row = mDb.insert(table, null, cv);
         return (row != -1);
            
        } catch (SQLiteException e) {
  e.printStackTrace();        }
        return false;
    }

    /**
     * Returns the new rowid, -1 when insert reports failure, or 0 when a SQLiteException escapes
     * it.
     */
    public long insertAndGet(String table, ContentValues cv) {
        long row = 0;
        try {
         row = mDb.insert(table, null, cv);
            
        } catch (SQLiteException e) {
e.printStackTrace();        }
        return row;
    }

    /**
     * The returned cursor belongs to the caller, who must close it; CountryManager does so before
     * closeDatabase.
     */
    public Cursor getDetails(String query) {
        return mDb.rawQuery(query, null);
    }

    /**
     * Always returns true, and errors are ignored.
     */
    public boolean delete(String table, String field, String value) {
        try {
            String where=field+" =? ";
            mDb.delete(table, where, new String[]{value});
        } catch (SQLiteException e) {
        } 
        return true;
    }

    public boolean insertList(String table, ArrayList<ContentValues> cvs) {
        try {
            mDb.beginTransaction();
            for (ContentValues cv : cvs) {
                mDb.insert(table, null, cv);
            }

            mDb.setTransactionSuccessful();
        } catch (Exception e) {
 e.printStackTrace();        } finally {
            mDb.endTransaction();
        }
        return true;

    }

    public boolean update(String table, ContentValues cv, String field, String value) {
        try {
            mDb.update(table, cv, field + " =? ", new String[]{value});
        } catch (SQLiteException e) {
  e.printStackTrace();        }
        return true;
    }

    public void deletedAll(String tbl_name) {
        try {
            mDb.beginTransaction();
            mDb.execSQL("delete from "+ tbl_name);
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            mDb.endTransaction();
        }
    }
}
