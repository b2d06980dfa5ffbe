/*
 * Mutable holder of a user id, a supporter string and an amount. howMutch is an int, so it cannot
 * store fractional amounts and defaults to 0.
 */
package com.cydadex.Models;

public class FinantialSupport {
    private String userID;
    private String whoIsSupporting;
    private int howMutch;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getWhoIsSupporting() {
        return whoIsSupporting;
    }

    public void setWhoIsSupporting(String whoIsSupporting) {
        this.whoIsSupporting = whoIsSupporting;
    }

    public int getHowMutch() {
        return howMutch;
    }

    public void setHowMutch(int howMutch) {
        this.howMutch = howMutch;
    }
}
