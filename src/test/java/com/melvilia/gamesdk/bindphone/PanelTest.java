/*
 * Drives the account panel end to end. Each test logs in through the adapters, clicks the floating
 * icon, takes the activity start that click records and builds that activity. It then works the
 * panel's rows, checking toasts, panel labels, the session and the calls SdkService received.
 * Replies come from SdkService's default answers unless a test queues one with setNextAnswer for
 * the next request to a path, which is how the error and paging cases are made.
 */
package com.melvilia.gamesdk.bindphone;

import static com.melvilia.gamesdk.TestSupport.advance;
import static com.melvilia.gamesdk.TestSupport.await;
import static com.melvilia.gamesdk.TestSupport.awaitHost;
import static com.melvilia.gamesdk.TestSupport.click;
import static com.melvilia.gamesdk.TestSupport.dialog;
import static com.melvilia.gamesdk.TestSupport.host;
import static com.melvilia.gamesdk.TestSupport.toast;
import static com.melvilia.gamesdk.TestSupport.type;
import static com.melvilia.gamesdk.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvilia.gamesdk.TestSupport;
import com.melvilia.gamesdk.account.UserSession;
import com.melvilia.gamesdk.core.db.UserInfoDao;
import com.melvilia.gamesdk.login.dialog.AccountLoginDialog;
import com.melvilia.gamesdk.ui.view.listview.XListView;
import com.quicksdk.apiadapter.wuhanduoyou.ActivityAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.SdkService;

/** The account panel, opened from the floating icon after a login through the adapters. */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    private Activity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        game = TestSupport.newActivity();
        // Forwarding onResume and then moving the clock 1.5 s on lets what the resume posted run;
        // the tests rely on this for the floating icon to be in the content frame.
        ActivityAdapter.getInstance().onResume(game);
        advance(1500);
    }

    private View floatingIcon() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The icon is taken as the content frame's last child, where a view added with addView
        // ends up.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private FloatingInfoActivity openPanel() throws Exception {
        TestSupport.logIn(game);
        // Clearing the log after the login leaves in it only what the panel causes;
        // switchAccountLogsOutAndCloses depends on this.
        host.clear();
        floatingIcon().performClick();
        // Robolectric records the started activity instead of launching it, so the panel is built
        // from that same intent.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(FloatingInfoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FloatingInfoActivity.class, started).setup().get();
    }

    private static String text(Activity panel, String id) {
        return ((TextView) view(panel, id)).getText().toString();
    }

    @Test
    public void loggedOutTheIconOpensTheLoginAndThePanelSaysSo() {
        assertEquals(View.VISIBLE, floatingIcon().getVisibility());
        // While logged out, the icon opens the login dialog rather than the panel, and a panel
        // built without an intent shows its logged-out layout.
        floatingIcon().performClick();
        assertTrue(dialog() instanceof AccountLoginDialog);
        FloatingInfoActivity panel = Robolectric.buildActivity(FloatingInfoActivity.class).setup().get();
        assertEquals(View.VISIBLE, view(panel, "no_login_layout").getVisibility());
        assertEquals("登录/注册", text(panel, "switch_account_tv"));
        assertFalse(view(panel, "verify_real_name_tv").isEnabled());
    }

    @Test
    public void panelShowsTheAccount() throws Exception {
        FloatingInfoActivity panel = openPanel();
        // The panel shows dy10001, while logIn typed player01.
        assertEquals("账号：dy10001", text(panel, "account_tv"));
        assertEquals(View.GONE, view(panel, "no_login_layout").getVisibility());
        assertEquals("实名：未认证", text(panel, "verify_real_name_tv"));
        assertEquals("手机号码", text(panel, "telephone_label"));
        assertEquals("立即绑定", text(panel, "bind_text_label"));
    }

    @Test
    public void bindThenUnbindPhone() throws Exception {
        FloatingInfoActivity panel = openPanel();
        view(panel, "bind_telephone_layout").performClick();
        Dialog bind = dialog();
        assertTrue(bind instanceof BindTelephoneDialog);
        // The checks run in order: an empty number is refused before a code is requested, a
        // 10-digit number is refused as malformed, and the 11-digit number is sent.
        click(bind, "bind_telephone_tv");
        assertEquals("请输入手机号码！", toast());
        type(bind, "telephone_et", "1380013800");
        click(bind, "get_tel_verify_code_tv");
        assertEquals("请输入正确的手机号码！", toast());
        type(bind, "telephone_et", "13800138000");
        click(bind, "get_tel_verify_code_tv");
        // send_msg_tips_tv becoming visible marks that the code request came back.
        await(() -> view(bind, "send_msg_tips_tv").getVisibility() == View.VISIBLE);
        click(bind, "bind_telephone_tv");
        assertEquals("请输入短信验证码！", toast());
        type(bind, "verify_code_et", "123456");
        click(bind, "bind_telephone_tv");
        await(() -> !bind.isShowing());
        assertEquals("13800138000", text(panel, "telephone_label"));
        assertEquals("解除绑定", text(panel, "bind_text_label"));
        // Binding leaves the session's user id as it was.
        assertEquals("10001", UserSession.getInstance().getUserId());

        view(panel, "bind_telephone_layout").performClick();
        Dialog unbind = dialog();
        assertTrue(unbind instanceof BindPhoneDialog);
        type(unbind, "telephone_et", "13800138000");
        type(unbind, "verify_code_et", "123456");
        // Only the next member/checkcode request gets this error answer; the click after it gets
        // the default answer and goes on to the unbind.
        SdkService.setNextAnswer("member/checkcode", "{\"code\":\"2001\",\"message\":\"验证码错误\"}");
        click(unbind, "next_step_tv");
        // The error toast puts the answer's code in front of its message.
        await(() -> "(code = 2001)验证码错误".equals(toast()));
        // A failed code check stops before member/unbindphone is requested.
        assertFalse(SdkService.calls().contains("member/unbindphone"));
        click(unbind, "next_step_tv");
        await(() -> !unbind.isShowing());
        assertTrue(SdkService.calls().contains("member/unbindphone"));
        assertEquals("手机号码", text(panel, "telephone_label"));
        assertEquals("立即绑定", text(panel, "bind_text_label"));
    }

    @Test
    public void changePasswordChecksThenStores() throws Exception {
        FloatingInfoActivity panel = openPanel();
        view(panel, "modify_pwd_layout").performClick();
        Dialog page = dialog();
        // Each empty or mismatched field gives its own toast, in this order: old, new, confirm,
        // then the two new entries compared.
        click(page, "commit_tv");
        assertEquals("请输入旧密码", toast());
        type(page, "old_password_et", "secret123");
        click(page, "commit_tv");
        assertEquals("请输入新密码", toast());
        type(page, "new_password_et_1", "fresh456");
        click(page, "commit_tv");
        assertEquals("请确认新密码", toast());
        type(page, "new_password_et_2", "fresh457");
        click(page, "commit_tv");
        assertEquals("两次输入的密码不一样", toast());
        type(page, "new_password_et_2", "fresh456");
        click(page, "commit_tv");
        await(() -> !page.isShowing());
        assertEquals("fresh456", UserSession.getInstance().getPassword());
        // The new password is stored both in the session and in the last user saved by
        // UserInfoDao.
        assertEquals("fresh456", UserInfoDao.getInstance(game).getLastUser().getPassword());
    }

    @Test
    public void realNameNeedsBothFields() throws Exception {
        FloatingInfoActivity panel = openPanel();
        view(panel, "verify_real_name_tv").performClick();
        Dialog page = dialog();
        // The name is checked before the ID number; after a submit the row is relabelled and
        // disabled.
        click(page, "commit_tv");
        assertEquals("请输入真实姓名", toast());
        type(page, "name_et", "张三");
        click(page, "commit_tv");
        assertEquals("请输入身份证号", toast());
        type(page, "card_no_et", "110101199001011234");
        click(page, "commit_tv");
        await(() -> !page.isShowing());
        assertEquals("实名：已提交", text(panel, "verify_real_name_tv"));
        assertFalse(view(panel, "verify_real_name_tv").isEnabled());
    }

    /**
     * Builds an order/list answer. Each row is "orderNum,date,payType" and is completed with a
     * fixed fee, time of day, status and product; no rows give an empty orderList.
     */
    private static String orders(String... rows) {
        StringBuilder list = new StringBuilder();
        for (String row : rows) {
            String[] f = row.split(",");
            list.append(list.length() == 0 ? "" : ",").append("{\"orderNum\":\"").append(f[0])
                    .append("\",\"cashFee\":\"6.00\",\"creatime\":\"").append(f[1])
                    .append(" 10:00:00\",\"status\":\"已支付\",\"payType\":\"").append(f[2])
                    .append("\",\"productIntro\":\"60钻石\"}");
        }
        return "{\"code\":\"0\",\"message\":\"ok\",\"data\":{\"orderList\":[" + list + "]}}";
    }

    private static void pull(XListView list) {
        // A down, a move 590 px lower and an up, fed straight to onTouchEvent, pull the list down
        // as a finger would.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    @Test
    public void ordersListRefreshLoadMoreAndDetail() throws Exception {
        FloatingInfoActivity panel = openPanel();
        SdkService.setNextAnswer("order/list", orders("DY1,2026-03-01,ALIPAY", "DY2,2025-12-30,WEIXIN"));
        view(panel, "order_list_layout").performClick();
        Dialog page = TestSupport.dialog(OrderListPage.class);
        XListView list = view(page, "recycler_view");
        // The adapter reaches 2 + 4 items after the first answer of two orders. After the refresh,
        // one order brings it to 2 + 2, so pulling replaces the list rather than adding to it.
        await(() -> list.getAdapter().getCount() == 2 + 4);

        SdkService.setNextAnswer("order/list", orders("DY3,2026-05-01,ALIPAY"));
        pull(list);
        await(() -> list.getAdapter().getCount() == 2 + 2);

        SdkService.setNextAnswer("order/list", orders());
        // The adapter's last item is clicked as the load-more control; an empty answer gives the
        // no-more-data toast and leaves the count at 2 + 2.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        await(() -> "没有更多数据了".equals(toast()));
        assertEquals(2 + 2, list.getAdapter().getCount());

        SdkService.setNextAnswer("order/list", orders("DY4,2026-05-01,WEIXIN"));
        // The load-more answer adds DY4 after DY3, and the count awaited after the following pull
        // is 2 + 3.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        pull(list);
        await(() -> list.getAdapter().getCount() == 2 + 3);

        // Position 2 opens DY3, whose detail shows the answer's fields and shows the pay type
        // ALIPAY as a display name.
        list.performItemClick(null, 2, 2);
        Dialog detail = dialog();
        assertTrue(detail instanceof OrderDetailPage);
        assertEquals("DY3", ((TextView) view(detail, "order_num_tv")).getText().toString());
        assertEquals("6.00", ((TextView) view(detail, "money_tv")).getText().toString());
        assertEquals("已支付", ((TextView) view(detail, "pay_status_tv")).getText().toString());
        assertEquals("60钻石", ((TextView) view(detail, "product_name_tv")).getText().toString());
        assertEquals("2026-05-01 10:00:00", ((TextView) view(detail, "order_create_time_tv")).getText().toString());
        assertEquals("支付宝", ((TextView) view(detail, "pay_way_tv")).getText().toString());
        click(detail, "back_iv");
        assertFalse(detail.isShowing());
    }

    @Test
    public void messagesOpenAndClose() throws Exception {
        view(openPanel(), "system_message_layout").performClick();
        Dialog messages = dialog();
        assertTrue(messages instanceof MessageListDialog);
        click(messages, "close_iv");
        assertFalse(messages.isShowing());
    }

    @Test
    public void customerServiceNeedsQq() throws Exception {
        FloatingInfoActivity panel = openPanel();
        view(panel, "kefu_layout").performClick();
        // With no chat client package installed the click only shows a toast. Once the package
        // manager reports the package installed, the same click starts a VIEW intent with the chat
        // link.
        assertEquals("请先安装QQ客户端", toast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(panel.getPackageManager()).installPackage(qq);
        view(panel, "kefu_layout").performClick();
        Intent chat = shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", chat.getDataString());
    }

    @Test
    public void switchAccountLogsOutAndCloses() throws Exception {
        FloatingInfoActivity panel = openPanel();
        view(panel, "switch_account_tv").performClick();
        // The log holds exactly one entry, since openPanel cleared the login ones: switching
        // account logs out, finishes the panel and ends the session.
        assertEquals(List.of("logout:onSuccess"), host);
        assertTrue(panel.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
