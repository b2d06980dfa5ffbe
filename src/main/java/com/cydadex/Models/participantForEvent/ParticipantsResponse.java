/*
 * Response envelope for an event's participants, in which status, code and message travel beside a
 * ParticipantsList payload of ParticipantUser entries, with a setter for each field.
 */
package com.cydadex.Models.participantForEvent;

public class ParticipantsResponse {
    private String Status;
    private ParticipantsList Payload;
    private String Message;
    private int Code;


    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public ParticipantsList getPayload() {
        return Payload;
    }

    public void setPayload(ParticipantsList payload) {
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

    /**
     * Nested output comes from ParticipantsList and from each ParticipantUser toString, so one
     * call prints every participant in full.
     */
    @Override
    public String toString() {
        return "ParticipantsResponse [Status = " + Status +
                ", Payload = " + Payload +
                ", Message = " + Message +
                ", Code = " + Code +
                "]";
    }
}
