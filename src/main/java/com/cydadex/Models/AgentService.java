/*
 * Holder of a service id and label with a mutable selection flag.
 */
package com.cydadex.Models;

public class AgentService {
    public String id;
    public String service;
    public boolean isSelected;
}
