/*
 * Holds a relation label and a serial number, both fixed at construction, plus an image id that
 * can be changed.
 */
package com.britenor.watchclient.bean;

public class Relationship {
    private String relation;
    private int serialNumber;
    /**
     * Starts at 0 and stays 0 until setImgId is called, because the constructor does not set it.
     */
    private int imgId;

    public Relationship(String relation, int serialNumber) {
        this.relation = relation;
        this.serialNumber = serialNumber;
    }

    public String getRelation() { return relation; }
    public int getSerialNumber() { return serialNumber; }
    public int getImgId() { return imgId; }
    public void setImgId(int imgId) { this.imgId = imgId; }
}
