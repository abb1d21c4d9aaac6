/*
 * Holds a schedule for powering a device on and off. Each direction has an enable flag, a time
 * string and a repeat string.
 */
package com.britenor.watchclient.bean;

public class TimingSwitch {
    /**
     * Each enable flag is independent of its own time and repeat strings, so turning a flag off
     * leaves the strings as they were. Both flags start false.
     */
    private boolean poweron_enable;
    /**
     * Time and repeat values are kept as raw text; their format is not checked here.
     */
    private String poweron_time;
    private String poweron_repeat;
    private boolean poweroff_enable;
    private String poweroff_time;
    private String poweroff_repeat;

    public boolean isPoweron_enable() { return poweron_enable; }
    public void setPoweron_enable(boolean poweron_enable) { this.poweron_enable = poweron_enable; }
    public String getPoweron_time() { return poweron_time; }
    public void setPoweron_time(String poweron_time) { this.poweron_time = poweron_time; }
    public String getPoweron_repeat() { return poweron_repeat; }
    public void setPoweron_repeat(String poweron_repeat) { this.poweron_repeat = poweron_repeat; }
    public boolean isPoweroff_enable() { return poweroff_enable; }
    public void setPoweroff_enable(boolean poweroff_enable) { this.poweroff_enable = poweroff_enable; }
    public String getPoweroff_time() { return poweroff_time; }
    public void setPoweroff_time(String poweroff_time) { this.poweroff_time = poweroff_time; }
    public String getPoweroff_repeat() { return poweroff_repeat; }
    public void setPoweroff_repeat(String poweroff_repeat) { this.poweroff_repeat = poweroff_repeat; }
}
