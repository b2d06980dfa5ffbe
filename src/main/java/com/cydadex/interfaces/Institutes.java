/*
 * Names the InstitutesInfo table; address, islike, institute_id and institute_name reuse the
 * column strings found in AgentInfo and Cources.
 */
package com.cydadex.interfaces;

public interface Institutes {
    public static final String TABLE_NAME = "InstitutesInfo";

    public static final String address = "address";
    public static final String institute_id = "institute_id";
    public static final String institute_name = "institute_name";
    public static final String islike = "islike";
    public static final String institute_image = "institute_image";
}
