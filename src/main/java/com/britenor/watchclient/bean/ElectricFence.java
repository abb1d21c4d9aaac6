/*
 * Holds a list of geofences in data. Each DataBean carries name, enabled flag, radius,
 * coordinates, address, kind and imei, and ElectricFenceAdapter shows name, address, radius and
 * kind.
 */
package com.britenor.watchclient.bean;

import java.io.Serializable;
import java.util.List;

public class ElectricFence {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean implements Serializable {
        private String name;
        private boolean enable;
        /**
         * ElectricFenceAdapter shows this followed by 米 (metres); as an int it is zero until set.
         */
        private int radius;
        /**
         * Latitude and longitude are strings, so numeric use needs parsing.
         */
        private String latitude;
        private String longitude;
        private String address;
        /**
         * ElectricFenceAdapter labels 2 a danger zone and any other value a safe zone.
         */
        private int kind;
        private String imei;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public boolean isEnable() { return enable; }
        public void setEnable(boolean enable) { this.enable = enable; }
        public int getRadius() { return radius; }
        public void setRadius(int radius) { this.radius = radius; }
        public String getLatitude() { return latitude; }
        public void setLatitude(String latitude) { this.latitude = latitude; }
        public String getLongitude() { return longitude; }
        public void setLongitude(String longitude) { this.longitude = longitude; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public int getKind() { return kind; }
        public void setKind(int kind) { this.kind = kind; }
        public String getImei() { return imei; }
        public void setImei(String imei) { this.imei = imei; }
    }
}
