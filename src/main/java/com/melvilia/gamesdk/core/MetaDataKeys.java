package com.melvilia.gamesdk.core;

/**
 * 游戏在AndroidManifest中配置的meta-data名称
 */
public final class MetaDataKeys {
    /** appId */
    public static final String PRIMARY = "DY_APP_ID";
    /** appKey */
    public static final String SECONDARY = "DY_APP_KEY";
}
