/*
 * Holds one head string with a plain getter and setter.
 */
package com.britenor.watchclient.bean;

public class EquipmentCurrentReturn {
    private String head;

    public String getHead() { return head; }
    public void setHead(String head) { this.head = head; }
}
