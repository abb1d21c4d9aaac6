/*
 * Holds one imei string with a plain getter and setter.
 */
package com.britenor.watchclient.bean;

public class EquipmentAdd {
    private String imei;

    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
}
