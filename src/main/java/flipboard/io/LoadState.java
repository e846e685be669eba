/*
 * Loading is set by CacheEntry.fetch, and download replaces it with Ready or Failed.
 */
package flipboard.io;

/**
 * Where a load stands. States after Loading are final.
 */
public enum LoadState {
    Loading, Ready, Failed
}
