/*
 * Carries an update check result: an integer code plus a DataBean with version number, version
 * name, update description and download URL. Both classes are Serializable, so the whole object
 * can travel in an Intent extra.
 */
package com.britenor.watchclient.bean;

import java.io.Serializable;

public class AppUpdateInfo implements Serializable {
    /**
     * Zero until set; this class gives no value a meaning.
     */
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean implements Serializable {
        /**
         * Version fields are strings, so comparing them as numbers needs parsing.
         */
        private String buildVersionNo;
        private String buildVersion;
        private String buildUpdateDescription;
        private String downloadURL;

        public String getBuildVersionNo() { return buildVersionNo; }
        public void setBuildVersionNo(String buildVersionNo) { this.buildVersionNo = buildVersionNo; }
        public String getBuildVersion() { return buildVersion; }
        public void setBuildVersion(String buildVersion) { this.buildVersion = buildVersion; }
        public String getBuildUpdateDescription() { return buildUpdateDescription; }
        public void setBuildUpdateDescription(String buildUpdateDescription) { this.buildUpdateDescription = buildUpdateDescription; }
        public String getDownloadURL() { return downloadURL; }
        public void setDownloadURL(String downloadURL) { this.downloadURL = downloadURL; }
    }
}
