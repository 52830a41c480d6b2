/*
 * Names the manifest meta-data keys that hold the game's app id and key.
 */
package com.melvilia.gamesdk.core;

/**
 * 游戏在AndroidManifest中配置的meta-data名称
 */
public final class MetaDataKeys {
    public static final String APP_ID = "DY_APP_ID";
    public static final String APP_KEY = "DY_APP_KEY";
}
