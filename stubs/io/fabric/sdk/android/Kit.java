package io.fabric.sdk.android;

/** Stand-in for Fabric's kit type (no registry here serves it). */
public abstract class Kit {
}
