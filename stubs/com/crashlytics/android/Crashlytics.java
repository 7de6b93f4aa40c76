package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** Stand-in for the Crashlytics kit (no registry here serves it): it reports nowhere. */
public class Crashlytics extends Kit {
}
