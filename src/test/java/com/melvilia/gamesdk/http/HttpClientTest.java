/*
 * Checks that HttpClient.post sends a request to the running SdkService and delivers the answer on
 * the main looper. startService starts SdkService and clears its recorded state before each test.
 * The test posts to sys/globalconf and pumps the main looper until a callback records an answer.
 * It then checks the parsed answer, the thread the callback ran on, and the list of recorded
 * calls.
 */
package com.melvilia.gamesdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.melvilia.gamesdk.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.SdkService;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Before
    public void startService() throws Exception {
        SdkService.start();
        SdkService.reset();
    }

    @Test
    public void postReachesTheServiceAndAnswersOnTheMainThread() throws Exception {
        final List<String> answers = new ArrayList<>();
        final List<Boolean> onMain = new ArrayList<>();
        HttpClient.post(new java.util.HashMap<String, Object>(), "sys/globalconf", new StringCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
                answers.add(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error text goes into the same list, so a failure still ends the wait loop
                // and shows up as the assertion message on the isSuccess check.
                answers.add(HttpErrors.getErrorDescription(ex));
            }
        });
        // Polls up to 200 times at 25 ms, about five seconds in all. Under Robolectric the main
        // looper has to be idled by hand, or the callback posted to it would never run and answers
        // would stay empty.
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), JsonUtils.isSuccess(answers.get(0)));
        assertEquals("800012345", JsonUtils.parseData(answers.get(0)).optString("customerServiceNum"));
        assertEquals(List.of(true), onMain);
        assertEquals(List.of("sys/globalconf"), SdkService.calls());
    }
}
