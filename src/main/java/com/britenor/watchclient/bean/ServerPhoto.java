/*
 * Holds a list of entries that each carry one image URL string; getData returns null until setData
 * is called.
 */
package com.britenor.watchclient.bean;

import java.util.List;

public class ServerPhoto {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String image_url;

        public String getImage_url() { return image_url; }
        public void setImage_url(String image_url) { this.image_url = image_url; }
    }
}
