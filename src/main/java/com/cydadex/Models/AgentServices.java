/*
 * Serializable pair of a service name and its id, both strings.
 */
package com.cydadex.Models;

import java.io.Serializable;

public class AgentServices implements Serializable {
    public String service_name;
    public String service_id;
}
