/*
 * Holds one Feature constant and a one-element array containing that same constant.
 */
package com.google.android.gms.internal.base;

import feature.Feature;

public final class zaf {
  public static final Feature zaa = new Feature("CLIENT_TELEMETRY", 1L);
  public static final Feature[] zab = new Feature[] { zaa };
}
