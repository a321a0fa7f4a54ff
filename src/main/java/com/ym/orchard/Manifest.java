package com.ym.orchard;

public final class Manifest {
  /**
   * Value is the application id followed by ".permission.MIPUSH_RECEIVE".
   */
  public static final class permission {
    /**
     * Private permission for mi Push
     */
    public static final String MIPUSH_RECEIVE = "com.ym.orchard.permission.MIPUSH_RECEIVE";
  }
}
