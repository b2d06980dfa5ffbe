/*
 * Generic response wrapper holding a status string, a message, an int code and a payload of type
 * T. Its accessors are plain and unchecked, so Payload and the strings stay null and Code stays 0
 * until set.
 */
package com.cydadex.Models;

public class BaseModel<T> {
    private String Status;
    private T Payload;
    private String Message;
    private int Code;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public T getPayload() {
        return Payload;
    }

    public void setPayload(T payload) {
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
