/*
 * Holds a plain list of strings; getData returns null until setData is called.
 */
package com.britenor.watchclient.bean;

import java.util.List;

public class MainBanner {
    private List<String> data;

    public List<String> getData() { return data; }
    public void setData(List<String> data) { this.data = data; }
}
