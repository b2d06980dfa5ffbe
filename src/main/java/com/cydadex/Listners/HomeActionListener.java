/*
 * Single-method callback whose displayPage receives one int from the caller.
 */
package com.cydadex.Listners;

public interface HomeActionListener {
    void displayPage(int i);
}
