// Stand-in for the Fabric SDK (not served here): a part of the SDK given to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
