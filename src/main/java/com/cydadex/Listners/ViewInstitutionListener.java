/*
 * Single-method callback that hands a message String to its implementer.
 */
package com.cydadex.Listners;

public interface ViewInstitutionListener {
    void showMessage(String msg);
}
