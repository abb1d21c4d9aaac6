/*
 * Carries one token string with a plain getter and setter.
 */
package com.britenor.watchclient.bean;

public class ChatToken {
    private String token;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
