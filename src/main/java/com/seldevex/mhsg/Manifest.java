/*
 * Declares the JPUSH_MESSAGE custom permission name as a string constant.
 */
package com.seldevex.mhsg;

public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.seldevex.mhsg.permission.JPUSH_MESSAGE";
  }
}
