/*
 * Holds a name and image resource number for one entry. Neither has a setter, so both are fixed at
 * construction.
 */
package com.britenor.watchclient.bean;

public class MainBeanDetial {
    private String name;
    private int imgRes;

    public MainBeanDetial(String id, String name, int imgRes, String flag) {
        this.name = name;
        this.imgRes = imgRes;
    }

    public String getName() { return name; }
    public int getImgRes() { return imgRes; }
}
