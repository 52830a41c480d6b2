/*
 * printLog takes a tag and text and has an empty body.
 */
package com.melvilia.gamesdk.util;

@SuppressWarnings("all")
public class LogUtils {
    public static void printLog(String tag, String log) {
    }
}
