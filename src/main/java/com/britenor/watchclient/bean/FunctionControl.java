/*
 * Holds one switchable function for display: an on/off state, a name and an image resource number.
 */
package com.britenor.watchclient.bean;

public class FunctionControl {
    private boolean isopen;
    private String name;
    private int imgRes;

    /**
     * Only isopen can change after this; name and imgRes have no setters and stay as given here.
     */
    public FunctionControl(String imei, boolean isopen, String name, int imgRes) {
        this.isopen = isopen;
        this.name = name;
        this.imgRes = imgRes;
    }

    public boolean isIsopen() { return isopen; }
    public void setIsopen(boolean isopen) { this.isopen = isopen; }
    public String getName() { return name; }
    public int getImgRes() { return imgRes; }
}
