/*
 * Declares the app's custom permission name strings, nested under a permission class for lookup.
 */
package com.britenor.watchclient;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.britenor.watchclient.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.britenor.watchclient.permission.MIPUSH_RECEIVE";
  }
}
