/*
 * Serializable review record in which every field is a String except rating, which is an int.
 */
package com.cydadex.Models;

import java.io.Serializable;

public class AgentReview implements Serializable {
    public String review_id;
    public String user_id;
    public String user_name;
    public String user_image;
    public String review_time;
    public String review_message;
    public int rating;
}
