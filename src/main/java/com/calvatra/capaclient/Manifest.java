/*
 * Exposes the app's custom message permission name as a constant.
 */
package com.calvatra.capaclient;

// jpush
public final class Manifest {
   public static final class permission {
      public static final String JPUSH_MESSAGE="com.calvatra.capaclient.permission.JPUSH_MESSAGE";
   }
 }
