/*
 * Holds a list of position records, each with a time string, an integer mode, an address and a
 * point given as two double coordinates.
 */
package com.britenor.watchclient.bean;

import java.util.List;

public class LocationInfo {
    /**
     * getData returns null until setData is called, so callers must check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String time;
        private int mode;
        private String address;
        /**
         * Nested point object. It is null when a record was filled without one, and its
         * coordinates default to 0.0 if never set.
         */
        private PointBean point;

        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public int getMode() { return mode; }
        public void setMode(int mode) { this.mode = mode; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public PointBean getPoint() { return point; }
        public void setPoint(PointBean point) { this.point = point; }
    }

    public static class PointBean {
        private double latitude;
        private double longitude;

        public double getLatitude() { return latitude; }
        public void setLatitude(double latitude) { this.latitude = latitude; }
        public double getLongitude() { return longitude; }
        public void setLongitude(double longitude) { this.longitude = longitude; }
    }
}
