/*
 * Holds a longitude and a latitude as text, with plain accessors. Both stay null until set and are
 * not checked as numbers.
 */
package com.britenor.watchclient.bean;

public class MessageCenterDetialContent {
    private String longitude;
    private String latitude;

    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
}
