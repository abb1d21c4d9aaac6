package com.britenor.watchclient;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.britenor.watchclient";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zhishouhu";
  public static final int VERSION_CODE = 175;
  public static final String VERSION_NAME = "1.3.2";
  // Fields from product flavor: zhishouhu
  public static final String APP_NAME = "智守护";
  public static final boolean ISTEST = false;
  public static final String ENVIRONMENT = "normal";
  public static final String PACKAGE_NAME = "com.britenor.watchclient";
  public static final String PGY_APPKEY = "YOUR_PGY_APPKEY";
}
