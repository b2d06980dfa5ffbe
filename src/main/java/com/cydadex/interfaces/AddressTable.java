/*
 * Table and column names for rows of gbl_personal_info_address.
 */
package com.cydadex.interfaces;

public interface AddressTable {
    static final String ADDRESS_TYPE = "address_type";
    static final String USER_ID = "user_id";

    static final String ADDRESS = "address";
    static final String CITY =  "city";
    static final String STATE =   "state";
    static final String COUNTRY = "country";
    static final String STREET_NUMBER = "street_number";
    /**
     * The constant is POSTAL_CODE but the stored column is spelled postel_code, so the schema and
     * any hand-written SQL must use that spelling.
     */
    static final String POSTAL_CODE = "postel_code";


    static  final  String TABLE_NAME  = "gbl_personal_info_address";

}
