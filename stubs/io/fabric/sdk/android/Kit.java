package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit base class (crash reporting and analytics SDK, not available here):
 * a kit is something Fabric.with starts. Nothing is sent anywhere.
 */
public abstract class Kit {
}
