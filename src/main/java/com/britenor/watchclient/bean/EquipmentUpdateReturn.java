/*
 * Carries two strings, a head image value and a device identifier, with plain accessors and no
 * logic.
 */
package com.britenor.watchclient.bean;

public class EquipmentUpdateReturn {
    private String head;
    private String imei;

    public String getHead() { return head; }
    public void setHead(String head) { this.head = head; }
    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
}
