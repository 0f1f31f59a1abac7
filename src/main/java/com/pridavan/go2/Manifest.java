/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.pridavan.go2;

/**
 *自动生成类，不要修改
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.pridavan.go2.permission.JPUSH_MESSAGE";
  }
}
