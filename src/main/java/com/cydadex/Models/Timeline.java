/*
 * Serializable name and value pair with public string fields.
 */
package com.cydadex.Models;

import java.io.Serializable;

public class Timeline implements Serializable {
    public String name;
    public String value;

    public Timeline() {
    }
}
