/*
 * One chat session row for ChatListAdapter: target id, avatar path, name and type. There are no
 * setters, so values are set only through the constructor.
 */
package com.britenor.watchclient.bean;

public class ChatListBean {
    private String targetId;
    private String headUrl;
    private String name;
    /**
     * ChatListAdapter gives 1 the group icon and any other value the watch icon.
     */
    private int type;

    public ChatListBean(String targetId, String headUrl, String name, int type) {
        this.targetId = targetId;
        this.headUrl = headUrl;
        this.name = name;
        this.type = type;
    }

    public String getTargetId() { return targetId; }
    public String getHeadUrl() { return headUrl; }
    public String getName() { return name; }
    public int getType() { return type; }
}
