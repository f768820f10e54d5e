/*
 * Holds a key and appends it to any url passed to build.
 */
package com.obvilor.infestion.mod.utils;

/**
 * Builds the address of this app's panel page: the page url followed by the key.
 */
public class UrlBuilder {
    private final String key;

    public UrlBuilder(String key) {
        this.key = key;
    }

    public String build(String url) {
        // Plain concatenation with no separator: "page?id=" with key "7" gives "page?id=7".
        return url + key;
    }
}
