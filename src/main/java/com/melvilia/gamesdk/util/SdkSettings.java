package com.melvilia.gamesdk.util;

public class SdkSettings {

    private static SdkSettings instance;

    public static SdkSettings getInstance() {
        if (instance == null) {
            instance = new SdkSettings();
        }
        return instance;
    }

    /**
     * The SDK runs on its default settings: there is nothing to load.
     */
    public void init() {
    }
}
