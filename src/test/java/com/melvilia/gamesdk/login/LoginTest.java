/*
 * Drives the login flows end to end through UserAdapter, the entry the host calls, with SdkService
 * answering requests. TestSupport supplies a fresh activity, the UI helpers and the host log. Each
 * test resets shared state, opens the first dialog with openLogin, types into fields and clicks
 * views by resource id name. It then checks toasts, the next dialog, the host log, UserSession and
 * the stored account tables. Several tests call TestSupport.logIn, which leaves account dy10001
 * (user id 10001, password secret123) saved, and some then logOut so the next openLogin finds that
 * account.
 */
package com.melvilia.gamesdk.login;

import static com.melvilia.gamesdk.TestSupport.advance;
import static com.melvilia.gamesdk.TestSupport.await;
import static com.melvilia.gamesdk.TestSupport.awaitHost;
import static com.melvilia.gamesdk.TestSupport.click;
import static com.melvilia.gamesdk.TestSupport.dialog;
import static com.melvilia.gamesdk.TestSupport.host;
import static com.melvilia.gamesdk.TestSupport.logIn;
import static com.melvilia.gamesdk.TestSupport.toast;
import static com.melvilia.gamesdk.TestSupport.type;
import static com.melvilia.gamesdk.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.TestSupport;
import com.melvilia.gamesdk.account.AccountInfo;
import com.melvilia.gamesdk.account.UserSession;
import com.melvilia.gamesdk.common.ui.WebViewActivity;
import com.melvilia.gamesdk.core.db.UserCacheDao;
import com.melvilia.gamesdk.core.db.UserInfoDao;
import com.melvilia.gamesdk.login.dialog.AccountLoginDialog;
import com.melvilia.gamesdk.login.dialog.ForgetPwdDialog;
import com.melvilia.gamesdk.login.dialog.PhoneLoginDialog;
import com.melvilia.gamesdk.login.register.RegisterDialog;
import com.melvilia.gamesdk.util.PrefsUtils;
import com.quicksdk.apiadapter.wuhanduoyou.UserAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.SdkService;

/** Login, started through UserAdapter.login as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Canned member/login answer for a phone account: code "0" is a success, and the mobile number
     * is the one expected masked in the host log and stored in the phone user table.
     */
    private static final String PHONE_USER =
            "{\"code\":\"0\",\"message\":\"ok\",\"data\":{\"userId\":\"20001\",\"username\":\"13800138000\",\"mobile\":\"13800138000\",\"certif\":\"0\"}}";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = TestSupport.newActivity();
    }

    /**
     * login shows its dialog through the main looper, so the looper is idled before dialog()
     * fetches the newest dialog. The result is null when login opened none, as in
     * missingAppIdOrAppKeyOpensNothing.
     */
    private Dialog openLogin() {
        UserAdapter.getInstance().login(activity);
        ShadowLooper.idleMainLooper();
        return dialog();
    }

    /**
     * Clearing the host log drops the logout:onSuccess entry, so later assertions see only the
     * events that follow.
     */
    private void logOut() {
        UserAdapter.getInstance().logout(activity);
        host.clear();
    }

    @Test
    public void accountLoginReachesTheHostNotifier() throws Exception {
        Dialog login = openLogin();
        assertTrue(login instanceof AccountLoginDialog);
        type(login, "username_et", "player01");
        type(login, "password_et", "secret123");
        click(login, "play_game_tv");
        // The entry carries user id, username and a last field that stays empty for an account
        // login; the phone login fills that field with the masked number.
        awaitHost("login:onSuccess 10001 dy10001 ");
        assertFalse(login.isShowing());
        assertEquals("10001", UserSession.getInstance().getUserId());
        // A successful login stores the password in UserInfoDao, stores the account in
        // UserCacheDao and sets the auto-login flag; autoLoginUsesTheSavedAccount depends on all
        // three.
        assertEquals("secret123", UserInfoDao.getInstance(activity).getLastUser().getPassword());
        assertEquals("dy10001", UserCacheDao.getInstance(activity).queryUsers(null).get(0).getUsername());
        assertTrue(PrefsUtils.getBoolean(activity, "is_auto_login_success", false));
        assertEquals("dy10001", UserAdapter.getInstance().getUserInfo(activity).getUserName());
    }

    @Test
    public void missingAppIdOrAppKeyOpensNothing() {
        // Edits the package's manifest meta-data in place. Removing DY_APP_KEY, then restoring it
        // and removing DY_APP_ID, shows that each key is checked on its own and that a missing one
        // opens no dialog.
        android.os.Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        String appKey = metaData.getString("DY_APP_KEY");
        metaData.remove("DY_APP_KEY");
        assertNull(openLogin());
        assertEquals("appKey 不存在", toast());
        metaData.putString("DY_APP_KEY", appKey);
        metaData.remove("DY_APP_ID");
        assertNull(openLogin());
        assertEquals("appId 不存在", toast());
    }

    @Test
    public void accountLoginChecksItsInputBeforeAsking() {
        Dialog login = openLogin();
        // The checks run in this order: empty username, empty password, then a length of at least
        // 6. "12345" has 5 characters, so it fails the last check, and none of the three attempts
        // reaches member/login.
        click(login, "play_game_tv");
        assertEquals("请输入用户名", toast());
        type(login, "username_et", "player01");
        click(login, "play_game_tv");
        assertEquals("请输入密码", toast());
        type(login, "password_et", "12345");
        click(login, "play_game_tv");
        assertEquals("密码至少需要6位以上", toast());
        assertTrue(SdkService.calls().toString(), !SdkService.calls().contains("member/login"));
    }

    @Test
    public void refusalAndNetworkErrorKeepTheDialogOpen() throws Exception {
        Dialog login = openLogin();
        type(login, "username_et", "player01");
        type(login, "password_et", "wrong123");
        // A nonzero code is shown as "(code = N)message". failNext makes the next call fail, which
        // the dialog reports with code 500. Neither outcome closes the dialog, notifies the host
        // or sets a user id.
        SdkService.setNextAnswer("member/login", "{\"code\":\"1002\",\"message\":\"密码错误\"}");
        click(login, "play_game_tv");
        await(() -> "(code = 1002)密码错误".equals(toast()));
        SdkService.failNext("member/login");
        click(login, "play_game_tv");
        await(() -> toast().startsWith("(code = 500)"));
        assertTrue(login.isShowing());
        assertTrue(host.toString(), host.isEmpty());
        assertNull(UserSession.getInstance().getUserId());
    }

    @Test
    public void recentAccountsArePickedAndDeleted() throws Exception {
        logIn(activity);
        logOut();
        Dialog login = openLogin();
        // After a logout, the username of the last saved account is filled in.
        assertEquals("dy10001", ((EditText) view(login, "username_et")).getText().toString());
        // Another name is typed first, so the row click can be seen replacing both fields.
        type(login, "username_et", "someone");
        click(login, "arrow_down_iv");
        ListView list = view(login, "list_view");
        assertEquals(View.VISIBLE, list.getVisibility());
        // There is exactly one row, because only one account was saved.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        assertEquals("dy10001", ((EditText) view(login, "username_et")).getText().toString());
        assertEquals("secret123", ((EditText) view(login, "password_et")).getText().toString());
        // The row's clear icon opens a confirmation dialog. Confirming with ok_tv deletes the
        // account, and with none left the drop-down arrow is hidden.
        row.findViewById(activity.getResources().getIdentifier("clear_username_iv", "id", activity.getPackageName())).performClick();
        click(dialog(), "ok_tv");
        assertTrue(UserInfoDao.getInstance(activity).queryUsers(null).isEmpty());
        assertEquals(View.GONE, view(login, "arrow_down_iv").getVisibility());
    }

    @Test
    public void registrationEndsLoggedIn() throws Exception {
        // Registering logs straight in. The host gets the same success entry as after an account
        // login, and the session keeps the password typed at registration.
        click(openLogin(), "quick_register_tv");
        Dialog register = dialog();
        assertTrue(register instanceof RegisterDialog);
        type(register, "username_et", "newplayer");
        type(register, "password_et", "pass1234");
        click(register, "register_tv");
        awaitHost("login:onSuccess 10001 dy10001 ");
        assertTrue(SdkService.calls().contains("member/reg"));
        assertEquals("pass1234", UserSession.getInstance().getPassword());
    }

    @Test
    public void quickPlayRegistersAGeneratedAccount() throws Exception {
        click(openLogin(), "phone_login_tv");
        click(dialog(), "quick_play_game_layout");
        awaitHost("login:onSuccess 10001 dy10001 ");
        // Only the last recorded call is compared, so earlier entries in the list do not affect
        // the test. The generated password is two lowercase letters, a digit from 1 to 9 and five
        // more digits, for example ab123456.
        assertEquals(List.of("member/reg"), SdkService.calls().subList(SdkService.calls().size() - 1, SdkService.calls().size()));
        assertTrue(UserSession.getInstance().getPassword().matches("[a-z]{2}[1-9][0-9]{5}"));
    }

    @Test
    public void phoneLoginWithCodeAndAgreement() throws Exception {
        click(openLogin(), "phone_login_tv");
        Dialog phone = dialog();
        assertTrue(phone instanceof PhoneLoginDialog);
        // An empty number and the malformed 23800138000 are each rejected with a toast.
        // 13800138000 passes and starts the countdown, which reads 89 or 90 seconds depending on
        // whether a tick has already passed.
        click(phone, "get_tel_verify_code_tv");
        assertEquals("请输入手机号码！", toast());
        type(phone, "telephone_et", "23800138000");
        click(phone, "get_tel_verify_code_tv");
        assertEquals("请输入正确的手机号码！", toast());
        type(phone, "telephone_et", "13800138000");
        click(phone, "get_tel_verify_code_tv");
        await(() -> "验证码已发送".equals(toast()));
        assertEquals(View.VISIBLE, view(phone, "time_count_tv").getVisibility());
        assertTrue(((TextView) view(phone, "time_count_tv")).getText().toString().matches("(89|90)秒"));

        // The agreement link starts WebViewActivity and passes the agreement page as the "url"
        // extra.
        click(phone, "protocal_tv");
        Intent agreement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://api.sdkhost.example/html/xieyi/", agreement.getStringExtra("url"));

        type(phone, "verify_code_et", "123456");
        SdkService.setNextAnswer("member/login", PHONE_USER);
        // With the agreement box unticked, play_game_tv opens a confirmation dialog. Its ok_tv
        // ticks the box and the login goes ahead, as the checked box and the host entry show.
        click(phone, "play_game_tv");
        click(dialog(), "ok_tv");
        assertTrue(((CheckBox) view(phone, "agreen_protrocal_ck")).isChecked());
        // Both the username and the last field hold the phone masked to its first three and last
        // two digits.
        awaitHost("login:onSuccess 20001 138******00 138******00");
        assertEquals("13800138000", UserInfoDao.getInstance(activity).queryPhoneUsers(null).get(0).getPhone());
    }

    @Test
    public void forgottenPasswordIsStoredAndFilledIn() throws Exception {
        // member/login is primed with PHONE_USER before logIn runs.
        SdkService.setNextAnswer("member/login", PHONE_USER);
        logIn(activity);
        logOut();
        Dialog login = openLogin();
        click(login, "forget_password_tv");
        Dialog forget = dialog();
        assertTrue(forget instanceof ForgetPwdDialog);
        type(forget, "telephone_et", "13800138000");
        click(forget, "get_tel_verify_code_tv");
        await(() -> view(forget, "send_msg_tips_tv").getVisibility() == View.VISIBLE);
        type(forget, "verify_code_et", "123456");
        type(forget, "password_et", "newpass99");
        click(forget, "register_tv");
        await(() -> !forget.isShowing());
        assertTrue(SdkService.calls().contains("member/retriepasswd"));
        // The reset writes the new password into both account tables and back into the password
        // field of the login dialog that is still open.
        assertEquals("newpass99", UserInfoDao.getInstance(activity).getLastUser().getPassword());
        assertEquals("newpass99", UserCacheDao.getInstance(activity).queryUsers(null).get(0).getPassword());
        assertEquals("newpass99", ((EditText) view(login, "password_et")).getText().toString());
    }

    @Test
    public void autoLoginUsesTheSavedAccount() throws Exception {
        // logIn leaves the auto-login flag set, so openLogin shows a welcome dialog instead of the
        // form. After 700 ms of looper time the welcome closes, and after 500 ms more the login
        // reaches the host with the saved password unchanged.
        logIn(activity);
        host.clear();
        Dialog welcome = openLogin();
        assertEquals("欢迎您,dy10001", ((TextView) view(welcome, "welcome_tv")).getText().toString());
        advance(700);
        await(() -> !welcome.isShowing());
        advance(500);
        awaitHost("login:onSuccess 10001 dy10001 ");
        AccountInfo saved = UserInfoDao.getInstance(activity).getLastUser();
        assertEquals("secret123", saved.getPassword());
        assertEquals("secret123", UserSession.getInstance().getPassword());
    }

    @Test
    public void autoLoginSwitchLogsOut() throws Exception {
        logIn(activity);
        host.clear();
        // The request count is taken before switching, to show that switch_tv logs out without
        // contacting the service. Afterwards the host log holds only logout:onSuccess and the
        // session is ended.
        int asked = SdkService.calls().size();
        click(openLogin(), "switch_tv");
        advance(1000);
        TestSupport.settle();
        assertEquals(List.of("logout:onSuccess"), host);
        assertEquals(asked, SdkService.calls().size());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void backOnTheLoginDialogCancels() {
        // Back on the first dialog reports a cancel to the host as onFailed with code -1.
        openLogin().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("login:onFailed code:-1  msg:登录取消"), host);
    }
}
