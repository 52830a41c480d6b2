/*
 * Account panel that shows login state, real-name state and the bound phone from UserSession, and
 * opens a dialog or page for each account action. refreshUserInfo() redraws that state. It runs
 * after initViews() in onCreate(), again in each onResume(), and from dismissListener when the
 * bind-phone, modify-password or real-name dialog is dismissed. That way changes made in those
 * dialogs appear without reopening the panel. The order list and message list are opened without
 * the listener and do not trigger a refresh.
 */
package com.melvilia.gamesdk.bindphone;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.core.SdkCore;
import com.melvilia.gamesdk.account.UserSession;
import com.melvilia.gamesdk.ui.base.BaseActivity;
import com.melvilia.gamesdk.util.DeviceUtils;
import com.melvilia.gamesdk.util.ResourceUtils;

public class FloatingInfoActivity extends BaseActivity {

    private ImageView closeButton;
    private View noLoginLayout;
    private View customerServiceLayout;
    private View modifyPwdLayout;
    private View bindTelephoneLayout;
    private View orderListLayout;
    private View systemMessageLayout;
    private TextView switchAccountTv;
    private TextView verifyRealNameTv;

    private TextView accountTv;

    private TextView telephoneLabel;
    private TextView bindTextLabel;


    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when the given Context is not an activity, such as an
     * application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FloatingInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void initViews() {
        closeButton = (ImageView) findViewByName("close_iv");
        customerServiceLayout = findViewByName("kefu_layout");
        modifyPwdLayout = findViewByName("modify_pwd_layout");
        bindTelephoneLayout = findViewByName("bind_telephone_layout");
        orderListLayout = findViewByName("order_list_layout");
        systemMessageLayout = findViewByName("system_message_layout");

        noLoginLayout = findViewByName("no_login_layout");
        switchAccountTv = (TextView) findViewByName("switch_account_tv");
        verifyRealNameTv = (TextView) findViewByName("verify_real_name_tv");
        accountTv = (TextView) findViewByName("account_tv");

        telephoneLabel = (TextView) findViewByName("telephone_label");
        bindTextLabel = (TextView) findViewByName("bind_text_label");


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        customerServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.openQqChat(FloatingInfoActivity.this);
            }
        });

        bindTelephoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty session mobile opens BindTelephoneDialog to bind a number; otherwise
                // BindPhoneDialog opens, matching the unbind label that refreshUserInfo() shows in
                // that case.
                if(TextUtils.isEmpty(UserSession.getInstance().getMobile())) {
                    BindTelephoneDialog.show(getOwnerContext(),dismissListener);
                }else{
                    BindPhoneDialog.show(getOwnerContext(),dismissListener);
                }
            }
        });

        modifyPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyPasswordPage.show(getOwnerContext(), dismissListener);
            }
        });

        orderListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListPage.show(getOwnerContext());
            }
        });


        systemMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageListDialog.show(getOwnerContext());
            }
        });

        switchAccountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout is reported to SdkCore with a null argument before the panel
                // finishes.
                SdkCore.getInstance().notifyLogout(null);
                finish();
            }
        });

        verifyRealNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameDialog.show(getOwnerContext(),dismissListener);
            }
        });

    }

    /**
     * Shared by every dialog that can change account data. As a field initializer it is set during
     * construction, before onCreate() calls initViews() and hands it out.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            refreshUserInfo();
        }
    };

    /**
     * Logged-in users get their username and a real-name line that is disabled once getCertif()
     * equals "1". Logged-out users see placeholder dashes, a disabled real-name line and the
     * login/register text. The phone row is set independently of login state: an empty mobile
     * shows the bind prompt, and any other value shows the number itself with the unbind text.
     */
    private void refreshUserInfo(){
        if(UserSession.getInstance().isLoggedIn()){
            switchAccountTv.setText("切换账号");
            noLoginLayout.setVisibility(View.GONE);
            accountTv.setText("账号："+UserSession.getInstance().getUsername());

            // Only the exact string "1" counts as certified; RealNameDialog sets this value after
            // a successful submit.
            if("1".equals(UserSession.getInstance().getCertif())){
                verifyRealNameTv.setText("实名：已提交");
                verifyRealNameTv.setEnabled(false);
            }else{
                verifyRealNameTv.setEnabled(true);
                verifyRealNameTv.setText(Html.fromHtml("实名：<font color='#f6ff00'>未认证</font>"));
            }

        }else{
            noLoginLayout.setVisibility(View.VISIBLE);

            accountTv.setText("账号：----");

            verifyRealNameTv.setText("实名：----");
            verifyRealNameTv.setEnabled(false);

            switchAccountTv.setText("登录/注册");
        }

        if(TextUtils.isEmpty(UserSession.getInstance().getMobile())){
            telephoneLabel.setText("手机号码");
            bindTextLabel.setText("立即绑定");
        }else{
            telephoneLabel.setText(UserSession.getInstance().getMobile());
            bindTextLabel.setText("解除绑定");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the transition when the panel closes.
        overridePendingTransition( 0, 0 );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutRes(this, "dy_floating_info_activity"));

        initViews();
        refreshUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume also picks up session changes made while another screen covered
        // this one.
        refreshUserInfo();
    }
}
