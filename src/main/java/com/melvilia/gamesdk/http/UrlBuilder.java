package com.melvilia.gamesdk.http;

/**
 * URL构建器
 */
public class UrlBuilder {

    public static String buildUrl(String requestContent) {
        return joinUrl("https://api.sdkhost.example/", requestContent);
    }

    public static String joinUrl(String baseUrl, String requestContent) {
        StringBuilder url = new StringBuilder();
        url.append(baseUrl).append(requestContent);
        return url.toString();
    }
}
