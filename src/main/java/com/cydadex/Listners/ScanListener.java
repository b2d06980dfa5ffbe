/*
 * Single-method callback that receives a scan result as a String.
 */
package com.cydadex.Listners;

public interface ScanListener {
    void showScannedUser(String scanResult);
}
