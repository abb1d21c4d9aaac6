/*
 * Holds a single address string with a plain getter and setter.
 */
package com.britenor.watchclient.bean;

public class MessageCenterDetialSummary {
    private String address;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
}
