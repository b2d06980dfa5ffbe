/*
 * Response envelope for the organization event list, in which a status string, an integer code and
 * a message travel beside the OrgEventList payload.
 */
package com.cydadex.Models.event;

public class OrgEventResponse {

    private String Status;
    private int Code;
    private String Message;
    /**
     * Stays null unless set or filled in, so check it before calling getEvents on it.
     */
    private OrgEventList Payload;


    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public OrgEventList getPayload() {
        return Payload;
    }

    public void setPayload(OrgEventList payload) {
        Payload = payload;
    }


    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }


}
