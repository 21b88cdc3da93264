package com.telnono.weal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Mirrors the push permission declared in the app manifest.
     */
    public static final String JPUSH_MESSAGE = "com.telnono.weal.permission.JPUSH_MESSAGE";
  }
}
