/*
 * Names the documents table with its id, name and path columns.
 */
package com.cydadex.interfaces;

public interface DocumentTable {

    static final String TABLE_NAME = "documents";

    static final String ID = "id";
    static final String NAME = "name";
    static final String PATH = "path";

}
