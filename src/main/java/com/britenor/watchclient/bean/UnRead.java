package com.britenor.watchclient.bean;

/**
 * Pairs a target id string with an integer count; count starts at 0 and nothing here limits its
 * range.
 */
public class UnRead {
    private String targetId;
    private int count;

    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
