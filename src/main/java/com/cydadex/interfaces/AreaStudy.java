/*
 * Names the Areastudy table and its name and id columns.
 */
package com.cydadex.interfaces;

public interface AreaStudy {
    public static final String TABLE_NAME = "Areastudy";

    public static final String name = "name";
    public static final String id = "id";
}
