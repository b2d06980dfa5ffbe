/*
 * Callback pair: save receives an int position, and next takes no arguments.
 */
package com.cydadex.Listners;

public interface GPListener {
     void save(int position);
     void next();
}
