/*
 * Immutable action entry with a name and three integer codes, status, type and action, all set by
 * the single constructor; the class implements Serializable.
 */
package com.cydadex.Models.participantForEvent;

import java.io.Serializable;

public class ParticipantsAction implements Serializable {
    private int status;
    private int type;
    /**
     * The initializer 0 is always overwritten by the constructor, which takes action as its last
     * argument, after name, status and type.
     */
    private int action = 0;
    private String name;


    public ParticipantsAction(String name, int status, int type ,int action) {
        this.status = status;
        this.type = type;
        this.action = action;
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "ParticipantsAction{" +
                "status=" + status +
                ", type=" + type +
                ", action=" + action +
                ", name='" + name + '\'' +
                '}';
    }
}
