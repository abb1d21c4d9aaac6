/*
 * Holds a list of message records, each with an integer id and kind plus content and summary
 * strings.
 */
package com.britenor.watchclient.bean;

import java.io.Serializable;
import java.util.List;

public class MessageCenterDetial {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    /**
     * Only this inner class is Serializable, so single records can be serialized on their own
     * while the outer list wrapper cannot.
     */
    public static class DataBean implements Serializable {
        private int id;
        private int kind;
        private String content;
        private String summary;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public int getKind() { return kind; }
        public void setKind(int kind) { this.kind = kind; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getSummary() { return summary; }
        public void setSummary(String summary) { this.summary = summary; }
    }
}
