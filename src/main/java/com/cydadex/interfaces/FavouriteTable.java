/*
 * Table and column names for course_institute_agent_favourite. Each FAB_ constant maps to an
 * unprefixed column string, so FAB_ID is id and FAB_NAME_SOURCE is name_source; hand-written SQL
 * must use the unprefixed names.
 */
package com.cydadex.interfaces;

/**
 * Interface for storage entity
 */

public interface FavouriteTable {
    static final String TABLE_NAME = "course_institute_agent_favourite";

    static final String FAB_ID = "id";
    static final String FAB_TYPE = "type";
    static final String FAB_IMAGE_URL = "image_url";
    static final String FAB_NAME = "name";
    static final String FAB_NAME_SOURCE = "name_source";
    static final String FAB_COUNTRY = "country";
    static final String FAB_MOBILE_NUMBER = "mobile_number";
    static final String FAB_PHONE_NUMBER = "phone_number";
    static final String FAB_ADDRESS = "address";
    static final String FAB_RATING = "rating";
}
