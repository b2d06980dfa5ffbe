/*
 * Plain holder of a city id and name plus a mutable selection flag.
 */
package com.cydadex.Models;

public class AgentCity {
    public String id;
    public String name;
    public boolean isSelected;
}
