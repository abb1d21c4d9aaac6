/*
 * Wraps four strings in a data object: sign, prepayid, noncestr and timestamp.
 */
package com.britenor.watchclient.bean;

public class WXBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String sign;
        private String prepayid;
        private String noncestr;
        /**
         * timestamp is kept as a String, so it is passed on as text and never parsed here. Each of
         * the four values is null until set.
         */
        private String timestamp;

        public String getSign() { return sign; }
        public void setSign(String sign) { this.sign = sign; }
        public String getPrepayid() { return prepayid; }
        public void setPrepayid(String prepayid) { this.prepayid = prepayid; }
        public String getNoncestr() { return noncestr; }
        public void setNoncestr(String noncestr) { this.noncestr = noncestr; }
        public String getTimestamp() { return timestamp; }
        public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    }
}
