/*
 * Saves, reads and deletes favourite records in the course_institute_agent_favourite table via
 * DbManager; each record holds name, contact, address, rating, image and type fields. The save
 * copies ten fields from FavouriteModel into ContentValues by column name, and the read maps the
 * same columns back, so the names must match on both sides. Each method opens the database first
 * and closes it in finally. Exceptions are printed, then reported as false or null.
 */
package com.cydadex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydadex.Models.FavouriteModel;

public class FavouriteManager {
    public static boolean saveFavourites(FavouriteModel favouriteModel) {
        // A null model returns false before the database is opened.
        if (favouriteModel == null) {
            return false;
        }

        try {
            DbManager.getInstance().openDatabase();

            ContentValues values = new ContentValues();
            values.put("id", favouriteModel.getId());
            values.put("name", favouriteModel.getName());
            values.put("name_source", favouriteModel.getName_source());
            values.put("phone_number", favouriteModel.getPhone_number());
            values.put("mobile_number", favouriteModel.getMobile_number());
            values.put("country", favouriteModel.getCountry());
            values.put("address", favouriteModel.getAddress());
            values.put("rating", favouriteModel.getRating());
            values.put("image_url", favouriteModel.getImage_url());
            values.put("type", favouriteModel.getType());

            // The boolean comes straight from DbManager.replace; a thrown exception gives false
            // instead.
            return DbManager.getInstance().replace("course_institute_agent_favourite", values);
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Reads only the first row of the favourites table, not one chosen by id, and returns null if
     * the table is empty or the query fails. An exception after the model is created returns it
     * with only the earlier fields set.
     */
    public static FavouriteModel getSatScore() {
        FavouriteModel favouriteModel = null;
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();

            cursor = DbManager.getInstance().getDetails("Select * from course_institute_agent_favourite");

            if (cursor != null && cursor.moveToFirst()) {
                favouriteModel = new FavouriteModel();
                favouriteModel.setId(cursor.getString(cursor.getColumnIndex("id")));
                favouriteModel.setName(cursor.getString(cursor.getColumnIndex("name")));
                favouriteModel.setName_source(cursor.getString(cursor.getColumnIndex("name_source")));
                favouriteModel.setPhone_number(cursor.getString(cursor.getColumnIndex("phone_number")));
                favouriteModel.setMobile_number(cursor.getString(cursor.getColumnIndex("mobile_number")));
                favouriteModel.setImage_url(cursor.getString(cursor.getColumnIndex("image_url")));
                favouriteModel.setRating(cursor.getString(cursor.getColumnIndex("rating")));
                favouriteModel.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                favouriteModel.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                favouriteModel.setType(cursor.getString(cursor.getColumnIndex("type")));
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            DbManager.getInstance().closeDatabase();
        }
        return favouriteModel;
    }

    public static boolean removeSatScore(String id) {
        if (id == null) return false;
        SQLiteDatabase db = null;
        try {
            db = DbManager.getInstance().openDatabase();

            String sql = "DELETE FROM course_institute_agent_favourite WHERE id= ?";
            if (db != null) {
                // The id is bound as a query parameter. True means execSQL ran without throwing,
                // even if no row matched, while a null handle from openDatabase gives false.
                db.execSQL(sql, new Object[]{id});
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
