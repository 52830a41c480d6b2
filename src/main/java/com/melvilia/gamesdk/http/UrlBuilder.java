/*
 * Prefixes request paths with the fixed API base; joinUrl adds no separator, so a path like
 * "order/place" must not start with a slash.
 */
package com.melvilia.gamesdk.http;

/**
 * URL构建器
 */
public class UrlBuilder {

    public static String buildUrl(String path) {
        return joinUrl("https://api.sdkhost.example/", path);
    }

    public static String joinUrl(String baseUrl, String path) {
        StringBuilder url = new StringBuilder();
        url.append(baseUrl).append(path);
        return url.toString();
    }
}
