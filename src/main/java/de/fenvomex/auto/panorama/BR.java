/*
 * Property ids for data binding, matched by name in the mapper's reverse table.
 */
package de.fenvomex.auto.panorama;

public class BR {
  public static final int _all = 0;

  public static final int ads = 1;
}
