/*
 * Stand-in for OkGo 3's cache modes (com.lzy.okgo.cache.CacheMode): the one the app sets.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Ask the network; read the cache only when the request fails. */
    REQUEST_FAILED_READ_CACHE
}
