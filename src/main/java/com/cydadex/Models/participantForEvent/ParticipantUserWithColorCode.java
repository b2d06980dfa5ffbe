package com.cydadex.Models.participantForEvent;

public class ParticipantUserWithColorCode extends ParticipantUser {

    private String color_code;

    public String getColor_code() {
        return color_code;
    }
}
