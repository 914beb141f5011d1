/*
 * Holds one Feature constant and a single-element array that wraps it.
 */
package com.google.android.gms.internal.base;

import feature.Feature;

public final class zav {
  public static final Feature zaa = new Feature("moduleinstall", 7L);
  public static final Feature[] zab = new Feature[] { zaa };

}
