// Stand-in for Fabric's Kit: what Fabric.with is started with.
package io.fabric.sdk.android;

public abstract class Kit {
}
