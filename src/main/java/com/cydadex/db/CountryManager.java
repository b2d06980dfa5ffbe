/*
 * Moves Country records between Country objects and the countries table through the shared
 * DbManager. Every method brackets its work with openDatabase and closeDatabase, with the close in
 * finally so the shared open count returns to its earlier value even after an error. Reads build
 * SQL with the id or name quoted by DatabaseUtils.sqlEscapeString, map each column onto a Country
 * setter and turn the text-stored length limits into ints, using -1 when absent. Exceptions inside
 * these bodies are printed and swallowed, so callers see a partial count, null or an empty value
 * instead.
 */
package com.cydadex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.cydadex.Models.Country;

import java.util.ArrayList;
import java.util.List;

public class CountryManager {


    /**
     * Writes each Country with replace, so a row with the same id is overwritten rather than
     * duplicated. The count grows once per list item whether or not replace reports success. If
     * anything throws, the loop stops and the number of items handled so far is returned: an
     * exception on the third of five countries gives 2.
     */
    public static int saveCountries(List<Country> list) {
        int count = 0;

        if (list == null)
            return 0;

        try {
            DbManager.getInstance().openDatabase();
            for(Country mCountry : list) {
                ContentValues cv = new ContentValues();
                cv.put("id", mCountry.getId());
                cv.put("name", mCountry.getName());
                cv.put("currency", mCountry.getCurrency());
                cv.put("image", mCountry.getImage());
                cv.put("country_calling_code", mCountry.getCountry_calling_code());
                cv.put("iso_short_code", mCountry.getIso_short_code());
                cv.put("maximum_value", mCountry.getMaximum_value());
                cv.put("minimum_value", mCountry.getMinimum_value());

                DbManager.getInstance().replace("countries", cv);
                count++;
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            DbManager.getInstance().closeDatabase();
        }

        return count;
    }

    /**
     * Returns null, not an empty list, when the table has no rows or the query fails before the
     * first row is read.
     */
    public static List<Country> getCountries() {

        Cursor cur = null;
        List<Country> list = null;
        String sql = "Select * from countries";

        try {
            DbManager.getInstance().openDatabase();
            cur = DbManager.getInstance().getDetails(sql);

            if (cur != null && cur.moveToFirst()) {
                list = new ArrayList<Country>();
                do {
                    Country mCountry = new Country();
                    mCountry.setId(cur.getString(cur.getColumnIndex("id")));
                    mCountry.setName(cur.getString(cur.getColumnIndex("name")));
                    mCountry.setImage(cur.getString(cur.getColumnIndex("image")));
                    mCountry.setCurrency(cur.getString(cur.getColumnIndex("currency")));
                    mCountry.setCountry_calling_code(cur.getString(cur.getColumnIndex("country_calling_code")));
                    mCountry.setIso_short_code(cur.getString(cur.getColumnIndex("iso_short_code")));

                    String maximum_value = cur.getString(cur.getColumnIndex("maximum_value"));
                    String minimum_value = cur.getString(cur.getColumnIndex("minimum_value"));

                    // The limits are stored as text, and a null column becomes -1. A non-numeric
                    // value makes parseInt throw, which ends the loop and returns the countries
                    // already added.
                    mCountry.setMaximum_value((maximum_value != null) ? Integer.parseInt(maximum_value) : -1);
                    mCountry.setMinimum_value((minimum_value != null) ? Integer.parseInt(minimum_value) : -1);

                    list.add(mCountry);
                } while (cur.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cur != null) {
                cur.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return list;
    }

    /**
     * Returns null when no row has this id or the read fails.
     */
    public static Country getCountry(String id) {

        Cursor cur = null;
        Country mCountry = null;

        try {
            DbManager.getInstance().openDatabase();
            // sqlEscapeString wraps the value in single quotes and doubles any inner quote, so id
            // 12 becomes where id = '12'.
            String sql = "Select * from countries where id = " + DatabaseUtils.sqlEscapeString(id);
            cur = DbManager.getInstance().getDetails(sql);

            if (cur != null && cur.moveToFirst()) {
                mCountry = new Country();
                mCountry.setId(cur.getString(cur.getColumnIndex("id")));
                mCountry.setName(cur.getString(cur.getColumnIndex("name")));
                mCountry.setImage(cur.getString(cur.getColumnIndex("image")));
                mCountry.setCurrency(cur.getString(cur.getColumnIndex("currency")));
                mCountry.setCountry_calling_code(cur.getString(cur.getColumnIndex("country_calling_code")));
                mCountry.setIso_short_code(cur.getString(cur.getColumnIndex("iso_short_code")));

                String maximum_value = cur.getString(cur.getColumnIndex("maximum_value"));
                String minimum_value = cur.getString(cur.getColumnIndex("minimum_value"));

                mCountry.setMaximum_value((maximum_value != null) ? Integer.parseInt(maximum_value) : -1);
                mCountry.setMinimum_value((minimum_value != null) ? Integer.parseInt(minimum_value) : -1);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cur != null) {
                cur.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return mCountry;
    }

    /**
     * Looks up by exact name. When several rows share it, only the first row the cursor yields is
     * used, and null comes back when none match.
     */
    public static String getCountryId(String countryName) {

        Cursor cur = null;
        String countryId = null;

        try {
            DbManager.getInstance().openDatabase();
            String sql = "Select id from countries where name = " + DatabaseUtils.sqlEscapeString(countryName);
            cur = DbManager.getInstance().getDetails(sql);

            if (cur != null && cur.moveToFirst()) {
                countryId = cur.getString(cur.getColumnIndex("id"));
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cur != null) {
                cur.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return countryId;
    }

    public static String getCountryName(String id) {
        return getCountryFieldString(id, "name");
    }

    public static String getCountryCode(String id) {
        return getCountryFieldString(id, "country_calling_code");
    }

    /**
     * Both an empty string (no such country) and a null column give -1. parseInt runs outside any
     * try here, so a non-numeric stored value throws NumberFormatException to the caller.
     */
    public static int getCountryPhoneMaxLength(String id) {
        String maxLength = getCountryFieldString(id, "maximum_value");
        return (maxLength != null && !maxLength.isEmpty()) ? Integer.parseInt(maxLength) : -1;
    }

    public static int getCountryPhoneMinLength(String id) {
        String minLength = getCountryFieldString(id, "minimum_value");
        return (minLength != null && !minLength.isEmpty()) ? Integer.parseInt(minLength) : -1;
    }

    public static String getCountryImage(String id) {
        return getCountryFieldString(id, "image");
    }

    // Returns "" when no country matches the id
    private static String getCountryFieldString(String id, String columnName) {
        // columnName is placed into the SQL as is, so it must name a countries column; only id is
        // quoted. A matching row whose column is NULL returns null rather than this "" default.
        String mColumnValue = "";
        Cursor cur = null;

        try {
            DbManager.getInstance().openDatabase();
            String sql = "Select "+columnName+" from countries where id = " + DatabaseUtils.sqlEscapeString(id);
            cur = DbManager.getInstance().getDetails(sql);

            if (cur != null && cur.moveToFirst()) {
                mColumnValue = cur.getString(cur.getColumnIndex(columnName));
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cur != null) {
                cur.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return mColumnValue;
    }

}
