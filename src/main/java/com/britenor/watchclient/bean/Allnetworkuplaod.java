/*
 * Wraps one allowupload flag, false until set, with its getter and setter.
 */
package com.britenor.watchclient.bean;

public class Allnetworkuplaod {
    private boolean allowupload;

    public boolean isAllowupload() { return allowupload; }
    public void setAllowupload(boolean allowupload) { this.allowupload = allowupload; }
}
