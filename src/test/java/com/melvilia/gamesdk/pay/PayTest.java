/*
 * Tests the payment flow from PayAdapter.pay through PayActivity to the host log. SdkService
 * answers order and pay-state requests, and the PayTask switch sets the Alipay result. The pay
 * helper starts a payment, captures the intent the SDK fires and builds PayActivity from that
 * intent, so each screen runs on what the adapter actually sent. Except for payChecksComeFirst,
 * every test logs in first. The tests then check the host log, toasts, view visibility and whether
 * the screen is finishing.
 */
package com.melvilia.gamesdk.pay;

import static com.melvilia.gamesdk.TestSupport.advance;
import static com.melvilia.gamesdk.TestSupport.await;
import static com.melvilia.gamesdk.TestSupport.awaitHost;
import static com.melvilia.gamesdk.TestSupport.host;
import static com.melvilia.gamesdk.TestSupport.toast;
import static com.melvilia.gamesdk.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melvilia.gamesdk.TestSupport;
import com.quicksdk.apiadapter.wuhanduoyou.PayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.SdkService;

/** Pay, started through PayAdapter.pay as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private Activity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        game = TestSupport.newActivity();
    }

    /**
     * cp001 and extra=1 reappear in host entries such as "pay:onSuccess cp001 cp001 extra=1".
     */
    private static OrderInfo order(double amount, String goodsName) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp001");
        order.setGoodsID("gem60");
        order.setGoodsName(goodsName);
        order.setCount(1);
        order.setAmount(amount);
        order.setExtrasParams("extra=1");
        return order;
    }

    private static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        role.setGameRoleName("hero");
        return role;
    }

    /** Pays through the adapter and builds the pay screen from the intent the SDK starts. */
    private ActivityController<PayActivity> pay(double amount, String goodsName) {
        // Returns null when the adapter started no activity, which is how a refused payment is
        // detected. Otherwise setup has already created, started and resumed the screen.
        PayAdapter.getInstance().pay(game, "cp001", "extra=1", order(amount, goodsName), role());
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(game).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PayActivity.class, started).setup();
    }

    private static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    @Test
    public void payChecksComeFirst() throws Exception {
        // A null order is refused at once to the host, with an empty cp order id. Being logged out
        // and a zero amount are refused with toasts, and no screen opens.
        PayAdapter.getInstance().pay(game, "cp001", "", null, role());
        assertEquals(List.of("pay:onFailed  没有订单信息"), host);
        assertNull(pay(6.0, "60钻石"));
        assertEquals("请先登录", toast());
        TestSupport.logIn(game);
        assertNull(pay(0.0, "60钻石"));
        assertEquals("支付金额不能小于零", toast());
    }

    @Test
    public void payScreenShowsTheOrderAndTheChoice() throws Exception {
        TestSupport.logIn(game);
        // An empty goods name falls back to a recharge label built from the amount, so 0.29 gives
        // "充值0.29元".
        PayActivity screen = pay(0.29, "").get();
        assertEquals("示例游戏", text(screen, "game_name_tv"));
        assertEquals("充值0.29元", text(screen, "product_tv"));
        assertEquals("0.29元", text(screen, "pay_amount_tv"));
        assertEquals("支付0.29元", text(screen, "pay_now_tv"));
        WebView web = view(screen, "web_view");
        // The pay web view refuses HTTP content on HTTPS pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, view(screen, "alipay_checkbox").getVisibility());
        // Alipay is selected at first. Choosing WeChat swaps which checkmark is visible, choosing
        // Alipay swaps it back, and the third option only shows an "in development" toast.
        view(screen, "wechat_pay_layout").performClick();
        assertEquals(View.VISIBLE, view(screen, "wechat_checkbox").getVisibility());
        assertEquals(View.GONE, view(screen, "alipay_checkbox").getVisibility());
        view(screen, "alipay_pay_layout").performClick();
        assertEquals(View.GONE, view(screen, "wechat_checkbox").getVisibility());
        view(screen, "other_pay_layout").performClick();
        assertEquals("该功能正在研发中...", toast());
    }

    @Test
    public void alipayUnpaidReportsTheCodeAndMemo() throws Exception {
        TestSupport.logIn(game);
        PayActivity screen = pay(6.0, "60钻石").get();
        assertEquals("60钻石", text(screen, "product_tv"));
        // Without PayTask.setPaid the Alipay call comes back unpaid. Backing out of the latest
        // dialog reports code 6001 with the cancel memo, and the screen stays open for another
        // try.
        view(screen, "pay_now_tv").performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        awaitHost("pay:onFailed cp001 code:6001,  msg:用户中途取消");
        assertTrue(SdkService.calls().contains("order/place"));
        assertFalse(screen.isFinishing());

        // After a close, the next payment's dialog must be built on the new screen rather than the
        // closed one. The dialog's context is a wrapper, so its base context is compared.
        view(screen, "close_iv").performClick();
        PayActivity again = pay(6.0, "60钻石").get();
        view(again, "pay_now_tv").performClick();
        assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void alipayPaidReportsSuccessAndCloses() throws Exception {
        TestSupport.logIn(game);
        // With PayTask.setPaid(true) the Alipay call succeeds, the host gets onSuccess and the
        // screen finishes.
        PayTask.setPaid(true);
        PayActivity screen = pay(6.0, "60钻石").get();
        view(screen, "pay_now_tv").performClick();
        awaitHost("pay:onSuccess cp001 cp001 extra=1");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wechatLoadsThePayPageThenAsksThePayState() throws Exception {
        TestSupport.logIn(game);
        ActivityController<PayActivity> controller = pay(6.0, "60钻石");
        PayActivity screen = controller.get();
        view(screen, "wechat_pay_layout").performClick();
        view(screen, "pay_now_tv").performClick();
        WebView web = view(screen, "web_view");
        // WeChat loads the order's pay page in the web view with a Referer header.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://api.sdkhost.example/pay/DY100001", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://api.paysdk.example/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("请先安装微信客户端", toast());

        // Pausing and resuming, then advancing 6000 ms, makes the screen ask for the pay state.
        // While SdkService reports unpaid, the host gets code 1 and the screen stays open.
        controller.pause().resume();
        advance(6000);
        awaitHost("pay:onFailed cp001 code:1,  msg:订单未支付");
        assertFalse(screen.isFinishing());

        // Once SdkService reports paid, a second pay_now_tv places a new order, making two
        // order/place calls in all. The next resume check then reports success and finishes the
        // screen.
        SdkService.setPaid(true);
        view(screen, "pay_now_tv").performClick();
        await(() -> SdkService.calls().stream().filter("order/place"::equals).count() == 2);
        TestSupport.settle();
        controller.pause().resume();
        advance(6000);
        awaitHost("pay:onSuccess cp001 cp001 extra=1");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wechatNeedsOneYuanAndARefusedOrderFails() throws Exception {
        TestSupport.logIn(game);
        // 0.5 is below the WeChat minimum of 1 yuan, so it is refused with a toast before any
        // order is placed. Alipay accepts 0.5, so the refusal from order/place reaches both the
        // host and a toast.
        PayActivity screen = pay(0.5, "礼包").get();
        view(screen, "wechat_pay_layout").performClick();
        view(screen, "pay_now_tv").performClick();
        assertEquals("微信支付至少1元起付", toast());
        view(screen, "alipay_pay_layout").performClick();
        SdkService.setNextAnswer("order/place", "{\"code\":\"3001\",\"message\":\"下单失败\"}");
        view(screen, "pay_now_tv").performClick();
        awaitHost("pay:onFailed cp001 code:3001,  msg:下单失败");
        assertEquals("(code = 3001)下单失败", toast());
    }

    @Test
    public void closeAndBackCancel() throws Exception {
        TestSupport.logIn(game);
        PayActivity screen = pay(6.0, "60钻石").get();
        // Close and Back both cancel with code -1. The await counts two cancel entries because the
        // host log still holds the one from the close.
        view(screen, "close_iv").performClick();
        assertTrue(screen.isFinishing());
        assertEquals("支付取消", toast());
        pay(6.0, "60钻石").get().onBackPressed();
        await(() -> host.stream().filter(e -> e.equals("pay:onFailed cp001 code:-1,  msg:支付取消")).count() == 2);
    }
}
