/*
 * Describes what one device offers: its model name, its software version, and one boolean per
 * feature. Callers read a flag to decide whether a feature applies to this device. Every flag
 * starts false and stays false unless its setter is called, so an instance filled from partial
 * data reports any absent feature as false. The two strings stay null instead.
 */
package com.britenor.watchclient.bean;

/**
 * The accessors follow the JavaBean pattern. A boolean getter is the prefix is plus the field name
 * with its first letter raised, and a setter uses the prefix set the same way, which is why names
 * such as isIs_support_dial appear.
 */
public class EquipmentSupport {
    private String model;
    /**
     * Software version kept as text; nothing here parses or compares versions.
     */
    private String sw_version;
    /**
     * Under the JavaBean rule, isIs_support_dial and setIs_support_dial both give the property
     * name is_support_dial, because the prefix is dropped and "Is_support_dial" is lowered to
     * "is_support_dial". So a mapper that works through accessors reads and writes the same name
     * as this field.
     */
    private boolean is_support_dial;
    private boolean is_support_remote_listen;
    private boolean is_support_addressbook;
    private boolean is_support_sport;
    private boolean is_support_audiochat;
    private boolean is_support_videochat;
    private boolean is_support_findequipment;
    private boolean is_support_alarm;
    private boolean is_support_classmute;
    private boolean is_support_remotepower;
    private boolean is_support_sos_settings;
    private boolean is_support_funcswitch;
    private boolean is_support_timing_switch;
    private boolean is_support_wifi_setting;
    private boolean is_support_quickdial;
    private boolean is_support_mifi;
    /**
     * Last flag in the list. A new flag needs its own field plus an is/set pair named the same
     * way, or a mapper that goes through accessors will not see it.
     */
    private boolean is_support_historytrack;

    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public String getSw_version() { return sw_version; }
    public void setSw_version(String sw_version) { this.sw_version = sw_version; }
    /**
     * Each is/set pair below reads or writes only its own field; no flag depends on another.
     */
    public boolean isIs_support_dial() { return is_support_dial; }
    public void setIs_support_dial(boolean is_support_dial) { this.is_support_dial = is_support_dial; }
    public boolean isIs_support_remote_listen() { return is_support_remote_listen; }
    public void setIs_support_remote_listen(boolean is_support_remote_listen) { this.is_support_remote_listen = is_support_remote_listen; }
    public boolean isIs_support_addressbook() { return is_support_addressbook; }
    public void setIs_support_addressbook(boolean is_support_addressbook) { this.is_support_addressbook = is_support_addressbook; }
    public boolean isIs_support_sport() { return is_support_sport; }
    public void setIs_support_sport(boolean is_support_sport) { this.is_support_sport = is_support_sport; }
    public boolean isIs_support_audiochat() { return is_support_audiochat; }
    public void setIs_support_audiochat(boolean is_support_audiochat) { this.is_support_audiochat = is_support_audiochat; }
    public boolean isIs_support_videochat() { return is_support_videochat; }
    public void setIs_support_videochat(boolean is_support_videochat) { this.is_support_videochat = is_support_videochat; }
    public boolean isIs_support_findequipment() { return is_support_findequipment; }
    public void setIs_support_findequipment(boolean is_support_findequipment) { this.is_support_findequipment = is_support_findequipment; }
    public boolean isIs_support_alarm() { return is_support_alarm; }
    public void setIs_support_alarm(boolean is_support_alarm) { this.is_support_alarm = is_support_alarm; }
    public boolean isIs_support_classmute() { return is_support_classmute; }
    public void setIs_support_classmute(boolean is_support_classmute) { this.is_support_classmute = is_support_classmute; }
    public boolean isIs_support_remotepower() { return is_support_remotepower; }
    public void setIs_support_remotepower(boolean is_support_remotepower) { this.is_support_remotepower = is_support_remotepower; }
    public boolean isIs_support_sos_settings() { return is_support_sos_settings; }
    public void setIs_support_sos_settings(boolean is_support_sos_settings) { this.is_support_sos_settings = is_support_sos_settings; }
    public boolean isIs_support_funcswitch() { return is_support_funcswitch; }
    public void setIs_support_funcswitch(boolean is_support_funcswitch) { this.is_support_funcswitch = is_support_funcswitch; }
    public boolean isIs_support_timing_switch() { return is_support_timing_switch; }
    public void setIs_support_timing_switch(boolean is_support_timing_switch) { this.is_support_timing_switch = is_support_timing_switch; }
    public boolean isIs_support_wifi_setting() { return is_support_wifi_setting; }
    public void setIs_support_wifi_setting(boolean is_support_wifi_setting) { this.is_support_wifi_setting = is_support_wifi_setting; }
    public boolean isIs_support_quickdial() { return is_support_quickdial; }
    public void setIs_support_quickdial(boolean is_support_quickdial) { this.is_support_quickdial = is_support_quickdial; }
    public boolean isIs_support_mifi() { return is_support_mifi; }
    public void setIs_support_mifi(boolean is_support_mifi) { this.is_support_mifi = is_support_mifi; }
    public boolean isIs_support_historytrack() { return is_support_historytrack; }
    public void setIs_support_historytrack(boolean is_support_historytrack) { this.is_support_historytrack = is_support_historytrack; }
}
