// Plain stand-in for the Fabric SDK's Kit (outside crash-report service): no reporting.
package io.fabric.sdk.android;

public abstract class Kit {
}
