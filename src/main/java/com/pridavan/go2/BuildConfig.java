package com.pridavan.go2;

/**
 *自动生成类，不要修改
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
