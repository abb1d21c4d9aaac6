/*
 * Holds one bound device's profile as plain text fields: identifier, display name, phone, head
 * image, permission and personal details. It has no logic, so each getter returns what the
 * matching setter last stored, or null if nothing was set.
 */
package com.britenor.watchclient.bean;

import java.io.Serializable;

/**
 * Serializable, so a whole profile can be written and read back through Java serialization; every
 * field is a String, which that mechanism handles without extra work.
 */
public class EquipmentInfo implements Serializable {
    private String imei;
    private String nickname;
    private String phone;
    private String head;
    private String permission;
    private String gender;
    private String birthday;
    /**
     * Height and weight are kept as text, not numbers, so nothing here checks their units or
     * ranges.
     */
    private String height;
    private String weight;
    private String relation;

    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getHead() { return head; }
    public void setHead(String head) { this.head = head; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getWeight() { return weight; }
    public void setWeight(String weight) { this.weight = weight; }
    public String getRelation() { return relation; }
    public void setRelation(String relation) { this.relation = relation; }
}
