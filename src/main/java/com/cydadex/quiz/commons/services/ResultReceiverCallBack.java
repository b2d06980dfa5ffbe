/*
 * Generic callback reporting either a result value or an exception.
 */
package com.cydadex.quiz.commons.services;

public interface ResultReceiverCallBack<T> {
     void onSuccess(T data);
     void onError(Exception e);
}
