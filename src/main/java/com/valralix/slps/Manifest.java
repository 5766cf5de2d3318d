/*
 * Holds the app's MAPS_RECEIVE permission name as a string constant.
 */
package com.valralix.slps;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE = "com.valralix.slps.permission.MAPS_RECEIVE";
  }
}
