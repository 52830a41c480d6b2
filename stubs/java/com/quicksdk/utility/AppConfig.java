package com.quicksdk.utility;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the aggregator host's channel configuration. It reads the plain properties file
 * named by the system property "quicksdk.config" (the example's file by default) at each call,
 * so a run can change the values.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public String getConfigValue(String key) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("quicksdk.config", "example/quicksdk.properties"))) {
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties.getProperty(key);
    }

    public String getChannelType() {
        return getConfigValue("channel_type");
    }

    public String getProductCode() {
        return getConfigValue("product_code");
    }
}
