/*
 * Names the emergency_contact table; a user_id column sits alongside the contact's name, email,
 * phone and relationship.
 */
package com.cydadex.interfaces;

public interface EmergencyContactTable {
    static final String TABLE_NAME = "emergency_contact";

    static final String USER_ID = "user_id";
    static final String FIRST_NAME = "first_name";
    static final String LAST_NAME = "last_name";
    static final String EMAIL = "email";
    static final String PHONE = "phone";
    static final String RELATIONSHIP = "relationship";
}
