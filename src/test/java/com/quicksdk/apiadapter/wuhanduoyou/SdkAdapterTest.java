/*
 * Checks that SdkAdapter.init reports to the QuickSDK init notifier. initWithNotifier records each
 * callback into received, then initialises with a freshly created activity. With the default
 * config init succeeds and SdkCore holds orientation 0. Pointing the quicksdk.config property at a
 * file without a screen orientation entry makes init fail.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.melvilia.gamesdk.core.SdkCore;
import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.InitNotifier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkAdapterTest {

    private final List<String> received = new ArrayList<>();

    @After
    public void restoreConfig() {
        // Cleared after each test so that a temporary config never reaches the next test.
        System.clearProperty("quicksdk.config");
    }

    private void initWithNotifier() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                received.add("success");
            }

            @Override
            public void onFailed(String message, String trace) {
                received.add("failed");
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SdkAdapter.getInstance().init(activity);
    }

    @Test
    public void initReportsSuccessWithTheHostOrientation() {
        initWithNotifier();
        assertEquals(List.of("success"), received);
        assertEquals(0, SdkCore.getInstance().getScreenOrientation());
    }

    @Test
    public void initFailsWithoutScreenOrientation() throws Exception {
        File config = File.createTempFile("quicksdk", ".properties");
        // The file names only the channel, so the orientation setting is absent.
        Files.writeString(config.toPath(), "quicksdk_channel_name=wuhanduoyou\n");
        System.setProperty("quicksdk.config", config.getPath());
        initWithNotifier();
        assertEquals(List.of("failed"), received);
    }
}
