package com.brisanor.lib_widgets;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brisanor.lib_widgets";
  public static final String BUILD_TYPE = "release";
}
