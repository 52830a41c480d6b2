/*
 * Covers the adapter entry points the host calls besides login and pay: application init, the
 * activity lifecycle, role info, logout and exit. Each test starts from TestSupport.reset and goes
 * through ActivityAdapter, UserAdapter or SdkAdapter. It checks the effects on shared singletons
 * such as SdkCore, UserSession, FloatWindow and CommonParams, on the account tables, on the host
 * log and on the SdkService call list. Role uploads are read back from the log tag dysdk, one
 * message per upload.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import static com.melvilia.gamesdk.TestSupport.advance;
import static com.melvilia.gamesdk.TestSupport.await;
import static com.melvilia.gamesdk.TestSupport.click;
import static com.melvilia.gamesdk.TestSupport.dialog;
import static com.melvilia.gamesdk.TestSupport.host;
import static com.melvilia.gamesdk.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvilia.gamesdk.TestSupport;
import com.melvilia.gamesdk.account.AccountInfo;
import com.melvilia.gamesdk.account.UserSession;
import com.melvilia.gamesdk.view.floatwindow.FloatWindow;
import com.melvilia.gamesdk.core.SdkCore;
import com.melvilia.gamesdk.core.db.UserCacheDao;
import com.melvilia.gamesdk.core.db.UserInfoDao;
import com.melvilia.gamesdk.http.CommonParams;
import com.melvilia.gamesdk.util.PrefsUtils;
import com.melvilia.gamesdk.util.ServiceConfig;
import com.melvilia.gamesdk.util.StackTraceUtils;
import com.melvilia.gamesdk.util.AppContext;
import com.quicksdk.entity.GameRoleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import standin.SdkService;

/** App init, lifecycle, role info, logout and exit through the adapters. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void applicationInitSetsTheTagAndInitsTheSdk() {
        // logTag is cleared first, so the test shows that onApplicationInit sets it rather than
        // the value being left over; init also makes x.app() non-null and records the application
        // in AppContext.
        ActivityAdapter.logTag = "";
        ActivityAdapter.getInstance().onApplicationInit(RuntimeEnvironment.getApplication());
        assertEquals("channel.wuhanduoyou", ActivityAdapter.logTag);
        assertNotNull(x.app());
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getApplication());
        // The report starts with the exception's toString, then a class line naming where it was
        // created, which is this test class.
        String report = StackTraceUtils.buildStackTrace(new IllegalStateException("crash"));
        assertTrue(report, report.startsWith("java.lang.IllegalStateException: crash\nclass: " + getClass().getName()));
    }

    @Test
    public void onCreateReportsTheDeviceFetchesConfigAndSyncsCachedAccounts() throws Exception {
        // This account is saved only in UserCacheDao; after onCreate it is the last user in
        // UserInfoDao, which shows the two tables were synced.
        AccountInfo cached = new AccountInfo();
        cached.setUserId("30001");
        cached.setUsername("fromothergame");
        cached.setPassword("cached123");
        UserCacheDao.getInstance(RuntimeEnvironment.getApplication()).saveUser(cached);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SdkCore.isFullScreen later reflects FLAG_FULLSCREEN on this window.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActivityAdapter.getInstance().onCreate(activity);
        // onCreate sends both requests asynchronously. settle lets their callbacks finish before
        // the config and account checks.
        await(() -> SdkService.calls().containsAll(List.of("member/equip", "sys/globalconf")));
        TestSupport.settle();
        assertEquals("800012345", ServiceConfig.getInstance().getServiceNumber());
        assertEquals("fromothergame", UserInfoDao.getInstance(activity).getLastUser().getUsername());
        assertTrue(SdkCore.getInstance().isFullScreen());
    }

    @Test
    public void floatingIconFollowsTheLifecycle() {
        Activity activity = TestSupport.newActivity();
        // The float icon appears between 1400 and 1500 ms after onResume, as the last child of the
        // content view. Pause hides the icon, and destroy clears FloatWindow and removes the icon.
        ActivityAdapter.getInstance().onResume(activity);
        advance(1400);
        assertNull(FloatWindow.get());
        advance(100);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View icon = content.getChildAt(content.getChildCount() - 1);
        assertNotNull(FloatWindow.get());
        assertEquals(View.VISIBLE, icon.getVisibility());
        ActivityAdapter.getInstance().onPause(activity);
        assertEquals(View.GONE, icon.getVisibility());
        ActivityAdapter.getInstance().onDestroy(activity);
        assertNull(FloatWindow.get());
        assertNull(icon.getParent());
    }

    private static GameRoleInfo role(String level) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("hero");
        role.setGameRoleLevel(level);
        role.setVipLevel("3");
        return role;
    }

    /**
     * Each upload logs the uploaded map's text under dysdk, so the returned messages follow the
     * uploads in order.
     */
    private static List<String> uploads() {
        List<String> maps = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dysdk")) {
            maps.add(item.msg);
        }
        return maps;
    }

    @Test
    public void roleInfoTypesFollowLoginAndExit() throws Exception {
        Activity activity = TestSupport.newActivity();
        UserAdapter user = UserAdapter.getInstance();
        // Before login nothing is logged and member/gamehandle is not called.
        user.setGameRoleInfo(activity, role("1"), true);
        assertTrue(uploads().isEmpty());
        assertFalse(SdkService.calls().contains("member/gamehandle"));

        TestSupport.logIn(activity);
        // In this sequence true gives createRole, the first false gives enterServer, a later false
        // gives levelUp, and a false after exit gives exitServer. Unset fields are sent as "无" or
        // 0, and userKey is the logged-in user id.
        user.setGameRoleInfo(activity, role("1"), true);
        user.setGameRoleInfo(activity, role("2"), false);
        user.setGameRoleInfo(activity, role("3"), false);
        SdkAdapter.getInstance().exit(activity);
        user.setGameRoleInfo(activity, role("3"), false);
        List<String> maps = uploads();
        assertEquals(4, maps.size());
        assertTrue(maps.get(0), maps.get(0).contains("type=createRole"));
        assertTrue(maps.get(1), maps.get(1).contains("type=enterServer") && maps.get(1).contains("roleLevel=2"));
        assertTrue(maps.get(2), maps.get(2).contains("type=levelUp") && maps.get(2).contains("roleLevel=3"));
        assertTrue(maps.get(3), maps.get(3).contains("type=exitServer"));
        String first = maps.get(0);
        assertTrue(first, first.contains("professionName=无") && first.contains("gender=无") && first.contains("vip=3")
                && first.contains("power=0") && first.contains("balanceNum=0") && first.contains("userKey=10001"));
        // Each of the four uploads also calls member/gamehandle, and those calls finish
        // asynchronously.
        await(() -> SdkService.calls().stream().filter("member/gamehandle"::equals).count() == 4);
    }

    @Test
    public void logoutClearsTheSessionAndTellsTheHost() throws Exception {
        Activity activity = TestSupport.newActivity();
        TestSupport.logIn(activity);
        // Logout tells the host synchronously and ends the session. It also clears the auto-login
        // flag, which is read with default true so that a missing key would fail too, and
        // getUserInfo then returns null.
        host.clear();
        UserAdapter.getInstance().logout(activity);
        assertEquals(List.of("logout:onSuccess"), host);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(PrefsUtils.getBoolean(activity, "is_auto_login_success", true));
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
    }

    @Test
    public void exitAsksThenQuitsOrStays() {
        Activity activity = TestSupport.newActivity();
        // The float icon is made to exist first, so the test can see whether exit removes it.
        ActivityAdapter.getInstance().onResume(activity);
        advance(1500);
        SdkAdapter.getInstance().exit(activity);
        Dialog ask = dialog();
        assertEquals("是否退出游戏", ((TextView) view(ask, "message_tv")).getText().toString());
        // Cancel leaves everything as it was: no host event, and the float window stays.
        click(ask, "cancel_tv");
        assertTrue(host.isEmpty());
        assertNotNull(FloatWindow.get());

        // A userKey is put in CommonParams so the exit can be seen clearing it. Confirming reports
        // exit to the host, removes the float window and empties CommonParams.
        CommonParams.putStringParam("userKey", "10001");
        SdkAdapter.getInstance().exit(activity);
        Dialog again = dialog();
        assertEquals("退出游戏", ((TextView) view(again, "ok_tv")).getText().toString());
        click(again, "ok_tv");
        assertEquals(List.of("exit:onSuccess"), host);
        assertNull(FloatWindow.get());
        assertTrue(CommonParams.params.isEmpty());
    }
}
