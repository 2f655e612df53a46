// Replacement of OkGo 2.x's cache mode (com.lzy.okgo.cache): this replacement caches nothing.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
