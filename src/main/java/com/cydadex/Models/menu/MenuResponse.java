/*
 * Response envelope for the menu request, in which status, code and message sit beside the
 * MenuPayload, plus a login_url string carried at the top level rather than inside the payload.
 */
package com.cydadex.Models.menu;

public class MenuResponse {
    private String Status;
    private MenuPayload Payload;
    private String Message;
    private String login_url;
    private int Code;

    public String getStatus() {
        return Status;
    }


    public MenuPayload getPayload() {
        return Payload;
    }


    public String getMessage() {
        return Message;
    }

    /**
     * Returns null when unset, like every other reference getter in this class.
     */
    public String getLogin_url() { return login_url;  }

    public int getCode() {
        return Code;
    }



    @Override
    public String toString() {
        return "MenuResponse{" +
                "Status='" + Status + '\'' +
                ", Payload=" + Payload +
                ", Message='" + Message + '\'' +
                ", login_url='" + login_url + '\'' +
                ", Code=" + Code +
                '}';
    }
}
