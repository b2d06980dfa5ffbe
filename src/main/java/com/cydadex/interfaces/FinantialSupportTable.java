/*
 * Names gbl_finantial_support and its user_id, have_amount and who_is_supporting columns.
 */
package com.cydadex.interfaces;

public interface FinantialSupportTable {

    static final String TABLE_NAME = "gbl_finantial_support";
    static final String USER_ID = "user_id";
    static final String HAVE_AMOUNT = "have_amount";
    static final String WHO_IS_SUPPORTING = "who_is_supporting";
}
