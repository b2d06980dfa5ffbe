/*
 * Keeps record-expression entries in the record_expression table, each pairing a user and a
 * participant with an event, action, category, mail schedule, template, remark, scan image and a
 * recorded flag. Saving maps a RecordExpressionModel to ContentValues. Reading maps rows back
 * either as the first row alone or as a full list, and deletion removes rows by the recorded flag.
 * Every method opens the database through the DbManager singleton and closes it in finally.
 */
package com.cydadex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydadex.Models.RecordExpressionModel;

import java.util.ArrayList;
import java.util.List;

public class RecordExpressionManager {

    // to keep record expression information in db
    public static boolean saveRecordExpressionData(RecordExpressionModel model) {

        // A null model returns false before the database is opened.
        if (model == null)
            return false;

        try {
            DbManager.getInstance().openDatabase();

            ContentValues values = new ContentValues();
            // No id is put here, though both read methods read an id column back.
            values.put("user_id", model.getUser_id());
            values.put("user_type", model.getUser_type());
            values.put("event_id", model.getEvent_id());
            values.put("participantId", model.getParticipantId());
            values.put("action", model.getAction());
            values.put("category", model.getCategory());
            values.put("p_user_id", model.getP_user_id());
            values.put("p_user_type", model.getP_user_type());
            values.put("mail_scheduled_date", model.getMail_scheduled_date());
            values.put("email_template", model.getEmail_template());
            values.put("remark", model.getRemark());
            values.put("scan_image", model.getScan_image());
            values.put("scan_image", model.getScan_image());
            values.put("is_expression_recorded", model.isExpressionRecorded());

            // Returning from inside try still runs the finally block, so the database is closed
            // before the replace result reaches the caller; any exception gives false instead.
            return DbManager.getInstance().replace("record_expression",values);

        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    // to get record expression information from db
    public static RecordExpressionModel getRecordExpression() {

        Cursor cursor = null;
        RecordExpressionModel model = null;

        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from record_expression";
            cursor = DbManager.getInstance().getDetails(query);

            // Only the first row is mapped; an empty table or an error returns null, unlike the
            // list method below.
            if(cursor != null && cursor.moveToFirst()) {
                model = new RecordExpressionModel();
                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                model.setUser_type(cursor.getString(cursor.getColumnIndex("user_type")));
                model.setEvent_id(cursor.getString(cursor.getColumnIndex("event_id")));
                model.setParticipantId(cursor.getString(cursor.getColumnIndex("participantId")));
                model.setAction(cursor.getString(cursor.getColumnIndex("action")));
                model.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                model.setP_user_id(cursor.getString(cursor.getColumnIndex("p_user_id")));
                model.setP_user_type(cursor.getString(cursor.getColumnIndex("p_user_type")));
                model.setMail_scheduled_date(cursor.getString(cursor.getColumnIndex("mail_scheduled_date")));
                model.setEmail_template(cursor.getString(cursor.getColumnIndex("email_template")));
                model.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                model.setScan_image(cursor.getString(cursor.getColumnIndex("scan_image")));
                // parseBoolean yields true only for the text true in any letter case; any other
                // text, or a null column value, gives false.
                model.setExpressionRecorded(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("is_expression_recorded"))));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }

        return model;
    }

    // to get list of record expression information from db
    public static List<RecordExpressionModel> getRecordExpressionsList() {

        Cursor cursor = null;
        // The list is created before the query, so an empty table or an error returns an empty
        // list and callers need no null check.
        List<RecordExpressionModel> modelArrayList = new ArrayList<>();

        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from record_expression";
            cursor = DbManager.getInstance().getDetails(query);

            if(cursor != null && cursor.moveToFirst()) {
                // The do-while maps the row moveToFirst already positioned before advancing, so
                // every row is read once.
                do {
                    RecordExpressionModel model = new RecordExpressionModel();
                    model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    model.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                    model.setUser_type(cursor.getString(cursor.getColumnIndex("user_type")));
                    model.setEvent_id(cursor.getString(cursor.getColumnIndex("event_id")));
                    model.setParticipantId(cursor.getString(cursor.getColumnIndex("participantId")));
                    model.setAction(cursor.getString(cursor.getColumnIndex("action")));
                    model.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                    model.setP_user_id(cursor.getString(cursor.getColumnIndex("p_user_id")));
                    model.setP_user_type(cursor.getString(cursor.getColumnIndex("p_user_type")));
                    model.setMail_scheduled_date(cursor.getString(cursor.getColumnIndex("mail_scheduled_date")));
                    model.setEmail_template(cursor.getString(cursor.getColumnIndex("email_template")));
                    model.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                    model.setScan_image(cursor.getString(cursor.getColumnIndex("scan_image")));
                    model.setExpressionRecorded(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("is_expression_recorded"))));
                    // If a row fails partway, the exception is caught and the rows added before it
                    // remain, so a partial list can be returned.
                    modelArrayList.add(model);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }

        return modelArrayList;
    }

    // to remove record expression information from db
    public static boolean removeRecordExpression(boolean is_expression_recorded) {

        try {
            SQLiteDatabase db = null;
            // The flag is written into the SQL as quoted text; passing true gives WHERE
            // is_expression_recorded= 'true'.
            String query = "DELETE FROM record_expression WHERE is_expression_recorded= '" + is_expression_recorded + "'";
            db =  DbManager.getInstance().openDatabase();

            // A null database gives false, and the finally block still closes on this early
            // return.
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

        // True means the delete ran, even if no row matched the flag.
        return true;
    }
}
