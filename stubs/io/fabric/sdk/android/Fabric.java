package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (no registry here serves it): with() keeps the kits it is given and starts
 * nothing; no crash is reported anywhere.
 */
public class Fabric {
  private final Kit[] kits;

  private Fabric(Kit[] kits) {
    this.kits = kits;
  }

  public static Fabric with(Context context, Kit... kits) {
    return new Fabric(kits);
  }
}
