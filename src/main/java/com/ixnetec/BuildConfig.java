package com.ixnetec;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.ixnetec";
  public static final String BUILD_TYPE = "debug";
  public static final String KEY = "ZmVkY2JhOTg3NjU0MzIxMA==";
  public static final String IV = "ZmVkY2JhOTg3NjU0MzIxMA==";
  public static final String ENCODED_CIPHER_MODE ="QUVTL0VDQi9QS0NTNVBhZGRpbmc=";
}
