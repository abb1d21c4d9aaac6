package com.britenor.watchclient.bean;

/**
 * Holds a single integer work mode; it reads 0 until set.
 */
public class WorkMode {
    private int workmode;

    public int getWorkmode() { return workmode; }
    public void setWorkmode(int workmode) { this.workmode = workmode; }
}
