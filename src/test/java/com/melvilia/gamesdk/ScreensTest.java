/*
 * Smoke-tests the SDK's screens under Robolectric. One test shows each dialog through its static
 * show method or its constructor and checks that it is showing. Another builds rows from both list
 * adapters, and the third launches the three activities and looks up a view in each. Every test
 * starts from TestSupport.reset and one game activity, so no screen sees state left by another
 * test.
 */
package com.melvilia.gamesdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.melvilia.gamesdk.account.AccountInfo;
import com.melvilia.gamesdk.account.UserSession;
import com.melvilia.gamesdk.bindphone.BindPhoneDialog;
import com.melvilia.gamesdk.bindphone.BindTelephoneDialog;
import com.melvilia.gamesdk.bindphone.FloatingInfoActivity;
import com.melvilia.gamesdk.bindphone.MessageListDialog;
import com.melvilia.gamesdk.bindphone.ModifyPasswordPage;
import com.melvilia.gamesdk.bindphone.OrderDetailPage;
import com.melvilia.gamesdk.bindphone.OrderListPage;
import com.melvilia.gamesdk.bindphone.RealNameDialog;
import com.melvilia.gamesdk.bindphone.order.OrderAdapter;
import com.melvilia.gamesdk.common.ui.WebViewActivity;
import com.melvilia.gamesdk.common.view.LoadingProgressDialog;
import com.melvilia.gamesdk.entity.OrderInfo;
import com.melvilia.gamesdk.login.dialog.AccountLoginDialog;
import com.melvilia.gamesdk.login.dialog.ForgetPwdDialog;
import com.melvilia.gamesdk.login.dialog.PhoneLoginDialog;
import com.melvilia.gamesdk.login.dialog.RecentAccountAdapter;
import com.melvilia.gamesdk.login.register.RegisterDialog;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.pay.PayActivity;
import com.melvilia.gamesdk.util.DialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Every screen opens: each layout holds the views its class looks up (a missing one throws
 * while the screen is built, and the screen is not shown).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = TestSupport.newActivity();
        // The reset nulls UserSession's singleton, so the user id is set only after it, on the
        // fresh session.
        UserSession.getInstance().setUserId("10001");
    }

    private void assertShown(Class<? extends Dialog> type) {
        // The dialog is found by exact class among all dialogs shown so far, so a loading dialog
        // opened on top does not hide it; the class's simple name becomes the failure message.
        assertTrue(type.getSimpleName(), TestSupport.dialog(type).isShowing());
    }

    @Test
    public void everyDialogOpens() {
        // The dialogs are opened one after another on the same activity without closing the
        // earlier ones; each check finds its own dialog by class.
        AccountLoginDialog.show(activity);
        assertShown(AccountLoginDialog.class);
        PhoneLoginDialog.show(activity);
        assertShown(PhoneLoginDialog.class);
        ForgetPwdDialog.show(activity, null);
        assertShown(ForgetPwdDialog.class);
        RegisterDialog.show(activity);
        assertShown(RegisterDialog.class);
        BindTelephoneDialog.show(activity, null);
        assertShown(BindTelephoneDialog.class);
        BindPhoneDialog.show(activity, null);
        assertShown(BindPhoneDialog.class);
        ModifyPasswordPage.show(activity, null);
        assertShown(ModifyPasswordPage.class);
        RealNameDialog.show(activity, null);
        assertShown(RealNameDialog.class);
        MessageListDialog.show(activity);
        assertShown(MessageListDialog.class);
        OrderListPage.show(activity);
        assertShown(OrderListPage.class);
        OrderInfo order = new OrderInfo();
        order.setOrderNo("DY100001");
        OrderDetailPage.show(activity, order);
        assertShown(OrderDetailPage.class);
        // These helpers are checked only for returning a dialog, not for its class.
        assertNotNull(DialogUtils.showAutoLoginDialog(activity, "欢迎您,dy10001", null));
        assertNotNull(DialogUtils.showSuccessDialog(activity, "ok"));
        assertNotNull(DialogUtils.showTwoButtonDialog(activity, "是否退出游戏", "退出游戏", "再玩一会", null, null));
        new LoadingProgressDialog(activity).show();
        assertShown(LoadingProgressDialog.class);
    }

    @Test
    public void listRowsInflate() {
        AccountInfo account = new AccountInfo();
        account.setUsername("dy10001");
        FrameLayout parent = new FrameLayout(activity);
        // getView with a null convert view inflates a fresh row into the parent, as a list does on
        // first layout; position 0 is the single account.
        assertNotNull(new RecentAccountAdapter(activity, Arrays.asList(account), 0).getView(0, null, parent));
        OrderInfo header = new OrderInfo();
        // One item of each dataType value, 0 and 1, so getView runs for both.
        header.dataType = 0;
        OrderInfo row = new OrderInfo();
        row.dataType = 1;
        OrderAdapter orders = new OrderAdapter(activity, Arrays.asList(header, row));
        assertNotNull(orders.getView(0, null, parent));
        assertNotNull(orders.getView(1, null, parent));
    }

    @Test
    public void everyActivityOpens() {
        DyPayInfo payInfo = new DyPayInfo();
        payInfo.setAmount(600);
        Intent pay = new Intent(activity, PayActivity.class).putExtra("DY_PAY_INFO", payInfo);
        // setup runs create, start and resume, so a layout missing the looked-up id fails here
        // through TestSupport.view's AssertionError.
        assertNotNull(TestSupport.<View>view(Robolectric.buildActivity(PayActivity.class, pay).setup().get(), "web_view"));
        assertNotNull(TestSupport.<View>view(Robolectric.buildActivity(FloatingInfoActivity.class).setup().get(), "kefu_layout"));
        // WebViewActivity is given its page through the "url" extra.
        Intent web = new Intent(activity, WebViewActivity.class).putExtra("url", "https://api.sdkhost.example/html/xieyi/");
        assertNotNull(TestSupport.<View>view(Robolectric.buildActivity(WebViewActivity.class, web).setup().get(), "web_view"));
    }
}
