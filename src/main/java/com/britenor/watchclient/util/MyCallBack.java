/*
 * Result callback: Success receives any object, Fail receives a message string.
 */
package com.britenor.watchclient.util;

public interface MyCallBack {
    void Success(Object o);

    void Fail(String s);
}
