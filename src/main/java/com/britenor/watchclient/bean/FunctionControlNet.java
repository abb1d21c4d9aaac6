/*
 * Carries the on/off display state of two functions for one device identifier, with plain
 * accessors. Both flags read false until set, and imei stays null.
 */
package com.britenor.watchclient.bean;

public class FunctionControlNet {
    private String imei;
    private boolean is_show_dial;
    private boolean is_show_wechat;

    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public boolean isIs_show_dial() { return is_show_dial; }
    public void setIs_show_dial(boolean is_show_dial) { this.is_show_dial = is_show_dial; }
    public boolean isIs_show_wechat() { return is_show_wechat; }
    public void setIs_show_wechat(boolean is_show_wechat) { this.is_show_wechat = is_show_wechat; }
}
