/*
 * Response envelope for participant types, in which status, code and message sit beside a
 * PayloadParticipantTypeList; the class has no setters or constructor, so its fields are filled
 * only reflectively.
 */
package com.cydadex.Models.organization;

public class ParticipantTypeResponse {
    private String Status;
    private PayloadParticipantTypeList Payload;
    private String Message;
    private int Code;


    public String getStatus() {
        return Status;
    }

    public PayloadParticipantTypeList getPayload() {
        return Payload;
    }


    public String getMessage() {
        return Message;
    }


    public int getCode() {
        return Code;
    }

    /**
     * Wraps Code in quotes in its output even though it is an int, so a code of 200 prints as
     * Code='200'.
     */
    @Override
    public String toString() {
        return "ParticipantTypeResponse{" +
                "Status='" + Status + '\'' +
                ", Payload=" + Payload +
                ", Message='" + Message + '\'' +
                ", Code='" + Code + '\'' +
                '}';
    }


}
