/*
 * Holds global server settings; each URL can be replaced at startup through a JVM system property.
 */
package com.britenor.watchclient.util.common;

public class Cons {
    // Paths are appended with a leading '/', so no trailing slash here.
    public static String baseUrl = System.getProperty("watchclient.baseUrl", "http://127.0.0.1:8080");
    /**
     * Built from baseUrl once, when the class loads; reassigning baseUrl later does not change it.
     */
    public static String appUpdateUrl = System.getProperty("watchclient.appUpdateUrl", baseUrl + "/apiv2/app/check");
    public static String CUSTOMER = "normal";
}
