/*
 * Immutable reference to a participant, holding user id, user type and image URL. The constructor
 * sets them once and getters expose them.
 */
package com.cydadex.Models;

public class UserRecordedExpression {

    private String p_user_id;
    private String p_user_type;
    private String p_user_image_url;

    public String getP_user_id() {
        return p_user_id;
    }

    public String getP_user_type() {
        return p_user_type;
    }

    public String getP_user_image_url() {
        return p_user_image_url;
    }


    public UserRecordedExpression(String p_user_id, String p_user_type, String p_user_image_url) {
        this.p_user_id = p_user_id;
        this.p_user_type = p_user_type;
        this.p_user_image_url = p_user_image_url;
    }

    /**
     * Prints all three fields quoted, for logging.
     */
    @Override
    public String toString() {
        return "UserRecordedExpression{" +
                "p_user_id='" + p_user_id + '\'' +
                ", p_user_type='" + p_user_type + '\'' +
                ", p_user_image_url='" + p_user_image_url + '\'' +
                '}';
    }
}
