/*
 * Callback with one method that takes a single string argument.
 */
package com.cydadex.interfaces;

public interface ISendMessageToInstitute {


    public void sendMsgToInstitute(String str);
}
