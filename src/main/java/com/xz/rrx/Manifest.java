/*
 * Holds, as a constant, the name of the app's custom permission for receiving push messages.
 */
package com.xz.rrx;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.xz.rrx.permission.JPUSH_MESSAGE";
  }
}
