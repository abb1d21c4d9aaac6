package com.britenor.watchclient.bean;

import java.io.Serializable;

/**
 * Holds one account's username, nickname, head image value and phone as Strings, with plain
 * accessors. It is Serializable, so a whole User can be written and read back through Java
 * serialization without extra code.
 */
public class User implements Serializable {
    private String username;
    private String nickname;
    private String head;
    private String phone;

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getHead() { return head; }
    public void setHead(String head) { this.head = head; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
}
