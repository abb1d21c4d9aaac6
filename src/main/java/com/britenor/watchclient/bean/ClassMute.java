/*
 * Holds a list of mute periods in data. Each DataBean has title, start and end time, repeat
 * pattern, enabled flag and imei, and ClassMuteAdapter reads them for its rows.
 */
package com.britenor.watchclient.bean;

import java.io.Serializable;
import java.util.List;

public class ClassMute {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    /**
     * Serializable, so one period can be passed whole in an Intent or Bundle extra.
     */
    public static class DataBean implements Serializable {
        private String title;
        private String start_time;
        private String end_time;
        /**
         * The same seven-character pattern that AlarmAdapter.getCycle turns into a label.
         */
        private String al_repeat;
        private boolean enable;
        private String imei;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getStart_time() { return start_time; }
        public void setStart_time(String start_time) { this.start_time = start_time; }
        public String getEnd_time() { return end_time; }
        public void setEnd_time(String end_time) { this.end_time = end_time; }
        public String getAl_repeat() { return al_repeat; }
        public void setAl_repeat(String al_repeat) { this.al_repeat = al_repeat; }
        public boolean isEnable() { return enable; }
        public void setEnable(boolean enable) { this.enable = enable; }
        public String getImei() { return imei; }
        public void setImei(String imei) { this.imei = imei; }
    }
}
