/*
 * Runs the example game as a Robolectric test and reports what the SDK did at start-up. It starts
 * the local SDK service, brings the activity up and pumps the main looper for about two seconds.
 * It then prints the visible texts of the latest dialog and the calls the service received.
 */
package com.melvilia.example;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.SdkService;

/**
 * Starts the example game under Robolectric, with the SDK service stand-in running, and prints
 * what the host's notifiers receive and the dialog the SDK shows. Run it with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void start() throws Exception {
        SdkService.start();
        // setup() drives the activity through create, start and resume, so init and the login it
        // triggers both begin here.
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // Each pass sleeps 50 ms and then runs whatever was posted to the main looper. Forty
        // passes give background replies about 2 s to arrive and be handled.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("SDK shows: " + (dialog == null ? "nothing" : dialog.getClass().getSimpleName()));
        if (dialog != null) {
            printTexts(dialog.getWindow().getDecorView());
        }
        System.out.println("service asked: " + SdkService.calls());
    }

    /**
     * Walks the view tree depth-first and prints each shown TextView as its text followed by its
     * hint, or by nothing when the hint is null.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  [" + text.getText() + (text.getHint() == null ? "" : text.getHint()) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
