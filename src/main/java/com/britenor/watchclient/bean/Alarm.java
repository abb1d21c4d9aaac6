/*
 * Holds a list of alarm entries in data. Each DataBean carries label, time, enabled flag, repeat
 * pattern, ring and imei as plain fields with accessors.
 */
package com.britenor.watchclient.bean;

import java.io.Serializable;
import java.util.List;

public class Alarm {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    /**
     * Serializable, so a whole entry can be put into an Intent or Bundle extra.
     */
    public static class DataBean implements Serializable {
        private String label;
        private String time;
        private boolean enable;
        /**
         * AlarmAdapter.getCycle reads this as up to seven '1' or '0' characters, Monday first.
         */
        private String al_repeat;
        private String ring;
        private String imei;

        public String getLabel() { return label; }
        public void setLabel(String label) { this.label = label; }
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public boolean isEnable() { return enable; }
        public void setEnable(boolean enable) { this.enable = enable; }
        public String getAl_repeat() { return al_repeat; }
        public void setAl_repeat(String al_repeat) { this.al_repeat = al_repeat; }
        public String getRing() { return ring; }
        public void setRing(String ring) { this.ring = ring; }
        public String getImei() { return imei; }
        public void setImei(String imei) { this.imei = imei; }
    }
}
