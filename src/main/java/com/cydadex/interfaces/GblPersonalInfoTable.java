/*
 * Table and column names for gbl_personal_info, one column per profile field from names and date
 * of birth through passport, language, marital status, phone, Skype id, gender and profile image.
 * USER_ID maps to user_id, the same column string used by the address, emergency contact and
 * financial support tables.
 */
package com.cydadex.interfaces;

public interface GblPersonalInfoTable {

    static final String TABLE_NAME = "gbl_personal_info";

    static final String USER_ID = "user_id";
    static final String FIRST_NAME = "first_name";
    static final String MIDDLE_NAME = "middle_name";
    static final String LAST_NAME = "last_name";
    static final String DOB = "dob";
    static final String COUNTRY_CITIZENSHIP = "country_citizenship";
    static final String PASSPORT_NUMBER = "passport_number";
    static final String PASSPORT_ISSUING_COUNTRY = "passport_issuing_country";
    static final String NATIVE_LANGUAGE = "native_language";
    static final String MARITAL_STATUS = "marital_status";
    static final String PHONE_NUMBER = "phone_number";

    static final String SKYPE_ID = "skype_id";
    static final String GENDER = "gender";
    static final String PROFILE_IMAGE = "profile_image";
}
