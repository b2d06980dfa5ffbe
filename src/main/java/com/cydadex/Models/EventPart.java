/*
 * Serializable pair of a name string and a type string.
 */
package com.cydadex.Models;

import java.io.Serializable;

public class EventPart implements Serializable {
    public String name;
    public String type;
}
