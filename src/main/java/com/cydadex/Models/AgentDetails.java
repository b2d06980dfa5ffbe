/*
 * Serializable holder of an agent's contact, service and rating fields, all strings except the
 * boolean islike.
 */
package com.cydadex.Models;

import java.io.Serializable;

public class AgentDetails implements Serializable {
    public String agentId;
    public String agent_logo;
    public String agent_name;
    public String agent_consultancy_name;
    public String agent_email;
    public String agent_mobile;
    public String agent_number;
    public String agent_service;
    public String address;
    public String agent_rating;
    public boolean islike;
    /**
     * EstablishedYear starts as "not mentioned", so it is non-null until overwritten.
     */
    public String EstablishedYear="not mentioned";

}
