/*
 * Gives every test the same starting point and the same tools. reset clears the SDK's static
 * singletons by reflection, restarts SdkService and registers host notifiers that append lines to
 * the host log. The other helpers drive the UI and wait for results. Answers from SdkService come
 * in on other threads and reach the main looper, so await and settle alternate sleeping with
 * idling that looper. The dialog and view helpers find screens by class and their views by
 * resource id name.
 */
package com.melvilia.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.melvilia.gamesdk.http.CommonParams;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.wuhanduoyou.ActivityAdapter;
import com.quicksdk.apiadapter.wuhanduoyou.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.SdkService;

/**
 * Shared by the tests: a fresh SDK state, the service stand-in, the host's notifiers as a log,
 * and waiting for answers that come back through the main looper.
 */
public final class TestSupport {

    /** What the host's notifiers received, e.g. "login:onSuccess 10001 dy10001". */
    public static final List<String> host = new CopyOnWriteArrayList<>();

    /**
     * Pairs of class name and static field name; reset sets each field to null, so no object from
     * an earlier test is reached through it. If any listed class or field is renamed, reset fails
     * with a reflection exception.
     */
    private static final String[][] SINGLETONS = {
            {"com.melvilia.gamesdk.util.AppContext", "application"},
            {"com.melvilia.gamesdk.core.SdkCore", "instance"},
            {"com.melvilia.gamesdk.account.UserSession", "instance"},
            {"com.melvilia.gamesdk.core.db.UserInfoDao", "instance"},
            {"com.melvilia.gamesdk.core.db.UserCacheDao", "instance"},
            {"com.melvilia.gamesdk.core.db.AccountDatabaseHelper", "instance"},
            {"com.melvilia.gamesdk.core.db.UserDatabaseHelper", "instance"},
            {"com.melvilia.gamesdk.util.DialogUtils", "currentDialog"},
            {"com.melvilia.gamesdk.util.LoadingDialogUtils", "loadingDialog"},
            {"com.melvilia.gamesdk.util.ServiceConfig", "instance"},
            {"com.melvilia.gamesdk.view.floatwindow.FloatWindow", "current"},
    };

    private TestSupport() {
    }

    /** Each Robolectric test has a new Application: the SDK's singletons start again too. */
    public static void reset() throws Exception {
        for (String[] singleton : SINGLETONS) {
            // getDeclaredField sees only fields declared in that class, not inherited ones;
            // setAccessible lets the private static field be written.
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        CommonParams.clearParams();
        // The adapter's status is set back to 0 directly, since UserAdapter's singleton is not in
        // the list above.
        UserAdapter.getInstance().status = 0;
        PayTask.setPaid(false);
        // SdkService is started and then reset, so each test begins with it running and without
        // what an earlier test left in it.
        SdkService.start();
        SdkService.reset();
        // The log is cleared before the new notifiers are registered. Each notifier appends one
        // line naming the notifier and the event, followed by its arguments.
        host.clear();
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() {
                host.add("init:onSuccess");
            }

            public void onFailed(String message, String trace) {
                host.add("init:onFailed " + message);
            }
        }).setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo user) {
                host.add("login:onSuccess " + user.getUID() + " " + user.getUserName() + " " + user.getToken());
            }

            public void onCancel() {
                host.add("login:onCancel");
            }

            public void onFailed(String message, String trace) {
                host.add("login:onFailed " + message);
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() {
                host.add("logout:onSuccess");
            }

            public void onFailed(String message, String trace) {
                host.add("logout:onFailed " + message);
            }
        }).setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                host.add("pay:onSuccess " + sdkOrderID + " " + cpOrderID + " " + extrasParams);
            }

            public void onCancel(String cpOrderID) {
                host.add("pay:onCancel " + cpOrderID);
            }

            public void onFailed(String cpOrderID, String message, String trace) {
                host.add("pay:onFailed " + cpOrderID + " " + message);
            }
        }).setExitNotifier(new ExitNotifier() {
            public void onSuccess() {
                host.add("exit:onSuccess");
            }

            public void onFailed(String message, String trace) {
                host.add("exit:onFailed " + message);
            }
        });
    }

    /** A game activity whose creation the host has forwarded to the adapter. */
    public static Activity newActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityAdapter.getInstance().onCreate(activity);
        return activity;
    }

    /** Runs the main looper until done holds, while the service answers on other threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of a 20 ms sleep plus a looper idle, about 5 s. The condition is
        // tested before each round, so a condition that is already true returns at once.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        if (!done.getAsBoolean()) {
            // The failure message carries the host log and the service's call list, to show how
            // far the flow got.
            throw new AssertionError("timed out; host got " + host + ", service asked " + SdkService.calls());
        }
    }

    /** Gives requests already sent a moment to come back, for checks that nothing more arrives. */
    public static void settle() throws InterruptedException {
        // Always about 300 ms: ten rounds of a 30 ms sleep plus a looper idle, with no condition
        // to end early.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Moves the main looper's clock on, running what was posted for then. */
    public static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public static void awaitHost(String entry) throws InterruptedException {
        await(() -> host.contains(entry));
    }

    public static Dialog dialog() {
        // Returns the most recently shown dialog of any class, so a loading dialog shown after the
        // wanted one would be returned instead.
        return ShadowDialog.getLatestDialog();
    }

    /** The last shown dialog of that class, under any loading dialog shown after it. */
    public static Dialog dialog(Class<? extends Dialog> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // The class is compared exactly, so an instance of a subclass does not match.
            if (shown.get(i).getClass() == type) {
                return shown.get(i);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Dialog dialog, String idName) {
        // The id is looked up by name in the dialog's package, so tests use layout id names as
        // written.
        View found = dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(idName, "id", dialog.getContext().getPackageName()));
        if (found == null) {
            throw new AssertionError(idName + " not in " + dialog.getClass().getSimpleName());
        }
        return (T) found;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String idName) {
        // Same lookup as the dialog form, through the activity's resources and package.
        View found = activity.findViewById(activity.getResources()
                .getIdentifier(idName, "id", activity.getPackageName()));
        if (found == null) {
            throw new AssertionError(idName + " not in " + activity.getClass().getSimpleName());
        }
        return (T) found;
    }

    /**
     * The view under that id must be an EditText, or the cast fails.
     */
    public static void type(Dialog dialog, String idName, String text) {
        ((EditText) view(dialog, idName)).setText(text);
    }

    public static void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
        // Idling after the click runs what the click posted to the main looper, so checks made
        // right after see its effects.
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through UserAdapter.login and the account dialog, as the host does. */
    public static void logIn(Activity activity) throws InterruptedException {
        UserAdapter.getInstance().login(activity);
        // The looper is idled so the login dialog is shown before dialog() picks the latest one.
        ShadowLooper.idleMainLooper();
        Dialog login = dialog();
        type(login, "username_et", "player01");
        type(login, "password_et", "secret123");
        click(login, "play_game_tv");
        // Waits for any login success entry, whatever user id, name and token the service answers
        // with.
        await(() -> host.stream().anyMatch(e -> e.startsWith("login:onSuccess")));
    }
}
