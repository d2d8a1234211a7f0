package com.soldanix.wifi_103;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.acl.wifi_103";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ACL_WIFI_103";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "2.1.13";
}
