/*
 * Pairs an integer id with a read flag; read starts false and id starts at 0 until set.
 */
package com.britenor.watchclient.bean;

public class MessageReadStateBean {
    private int id;
    private boolean read;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
}
