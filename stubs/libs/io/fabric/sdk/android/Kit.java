// Stand-in for Fabric's Kit: the base of the SDK parts handed to Fabric.Builder.kits(..).
package io.fabric.sdk.android;

/**
 * Empty here; the library's Kit declares its identifier, version and background work.
 */
public abstract class Kit {
}
