package com.sylavia.homework_student;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.sylavia.homework_student";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 323;
  public static final String VERSION_NAME = "3.2.3";
  // Field from default config.
  public static final boolean Homework_Debug = false;
  // Field from default config.
  public static final String Http_Root = "https://online.school.example/mobile";
  // Field from default config.
  public static final String SA_SERVER_URL = "http://info.school.example:8106/sa?project=production";
}
