/*
 * Holds a single position record rather than a list: point, address, time, integer mode, deviation
 * and battery. Unlike LocationInfo, its coordinates are Strings, so callers must parse them before
 * doing arithmetic. All three classes implement Serializable so the whole tree can be serialized
 * together.
 */
package com.britenor.watchclient.bean;

import java.io.Serializable;

public class LocationInfo2 implements Serializable {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    /**
     * Must stay Serializable along with PointBean. Java serialization throws
     * NotSerializableException if the class of any reachable field is not serializable.
     */
    public static class DataBean implements Serializable {
        private PointBean point;
        private String address;
        private String time;
        private int mode;
        private int deviation;
        private int battery;

        public PointBean getPoint() { return point; }
        public void setPoint(PointBean point) { this.point = point; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public int getMode() { return mode; }
        public void setMode(int mode) { this.mode = mode; }
        public int getDeviation() { return deviation; }
        public void setDeviation(int deviation) { this.deviation = deviation; }
        public int getBattery() { return battery; }
        public void setBattery(int battery) { this.battery = battery; }
    }

    public static class PointBean implements Serializable {
        /**
         * Text coordinates; null until set and never checked to be valid numbers.
         */
        private String latitude;
        private String longitude;

        public String getLatitude() { return latitude; }
        public void setLatitude(String latitude) { this.latitude = latitude; }
        public String getLongitude() { return longitude; }
        public void setLongitude(String longitude) { this.longitude = longitude; }
    }
}
