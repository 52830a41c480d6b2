/*
 * Shows the phone-number login dialog. Before a verification code can be requested or a login sent
 * through MemberApi.loginByMobile, the number must start with "1" and be exactly 11 characters. A
 * successful code request starts a 90-second VerifyCodeTimer, which hides the request button and
 * shows the remaining seconds until it finishes or the dialog is dismissed. Login also needs the
 * agreement checkbox; if it is unticked, a confirm prompt can tick it and proceed. Saved phone
 * accounts from UserInfoDao.queryPhoneUsers prefill the number and feed a pick-or-delete dropdown.
 * Other controls switch to password login, registration, quick play or the agreement page, and
 * cancelling calls SdkCore.cancelLogin.
 */
package com.melvilia.gamesdk.login.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.core.SdkCore;
import com.melvilia.gamesdk.account.AccountInfo;
import com.melvilia.gamesdk.account.api.MemberApi;
import com.melvilia.gamesdk.login.register.QuickGameLauncher;
import com.melvilia.gamesdk.login.register.RegisterDialog;
import com.melvilia.gamesdk.core.db.UserInfoDao;
import com.melvilia.gamesdk.common.ui.WebViewActivity;
import com.melvilia.gamesdk.http.HttpErrors;
import com.melvilia.gamesdk.http.StringCallback;
import com.melvilia.gamesdk.http.UrlBuilder;
import com.melvilia.gamesdk.ui.base.BaseDialog;
import com.melvilia.gamesdk.util.DeviceUtils;
import com.melvilia.gamesdk.util.DialogUtils;
import com.melvilia.gamesdk.util.JsonUtils;
import com.melvilia.gamesdk.util.LoadingDialogUtils;
import com.melvilia.gamesdk.util.ResourceUtils;
import com.melvilia.gamesdk.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneLoginDialog extends BaseDialog {
    private ImageView arrowDownView;
    private View verticalLine;
    private ListView listView;
    private EditText telephoneEdit;
    //获取验证码按钮
    private TextView getVerifyCodeView;
    //倒计时
    private TextView timeCountView;
    //注册、游戏、密码登录
    private TextView quickRegisterView, playGameView, passwordLoginView;
    private CheckBox agreeCheckBox;
    private TextView protocolView;
    private EditText verifyCodeEdit;
    //clear telephone and ver code
    private ImageView clearTelephoneView, clearVerifyCodeView;
    /**
     * Created in initViews with a 90000 ms length and 1000 ms ticks. Started by a successful code
     * request and cancelled in dismiss.
     */
    private VerifyCodeTimer countDownTimer;
    /**
     * Stays null until the first dropdown open. The accounts list below is refilled in place for
     * it on each open.
     */
    private RecentAccountAdapter adapter;
    private View quickPlayGameLayout;
    private List<AccountInfo> accounts = new ArrayList<>();
    private ImageView accountIcon;
    private View accountBottomLine;
    private ImageView pwdIcon;
    private View pwdBottomLine;

    public PhoneLoginDialog(Context context) {
        super(context);
    }

    /**
     * Builds a fresh instance and passes it to DialogUtils.replaceDialog, as the other login
     * dialogs do.
     */
    public static void show(Context context) {
        PhoneLoginDialog dialog = new PhoneLoginDialog(context);
        DialogUtils.replaceDialog(context, dialog);
    }

    /**
     * Sends the typed number and code. The password given to LoginCallback is
     * DeviceUtils.getFixedString(), not anything the user typed, and is passed together with the
     * literal "3" and this dialog.
     */
    private void doPhoneLogin(String phoneNumber, String verifyCode) {
        LoadingDialogUtils.showLoading(getContext());
        MemberApi api = new MemberApi();
        String password = DeviceUtils.getFixedString();
        api.loginByMobile(phoneNumber, verifyCode, new LoginCallback(
                getOwnerContext(),
                password,
                "3",
                this));
    }

    /**
     * The countdown starts only for a response that JsonUtils.isSuccess accepts, so the request
     * button stays usable after a rejected request. A rejection toasts the code and message, and a
     * transport error toasts the HttpErrors description. The loading indicator is dismissed on
     * both paths.
     */
    private void requestVerifyCode(String phoneNumber) {
        LoadingDialogUtils.showLoading(getContext());
        MemberApi api = new MemberApi();
        api.sendVerifyCode("login", phoneNumber, new StringCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingDialogUtils.dismissLoading();
                if (JsonUtils.isSuccess(result)) {
                    countDownTimer.start();
                    ToastUtils.showToast(JsonUtils.getMessage(result));
                } else {
                    ToastUtils.showToast(JsonUtils.getCodeAndMessage(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingDialogUtils.dismissLoading();
                ToastUtils.showToast(HttpErrors.getErrorDescription(ex));
            }
        });
    }

    private void initViews() {
        quickRegisterView = (TextView) findViewByName("quick_register_tv");
        telephoneEdit = (EditText) findViewByName("telephone_et");
        verifyCodeEdit = (EditText) findViewByName("verify_code_et");
        timeCountView = (TextView) findViewByName("time_count_tv");
        getVerifyCodeView = (TextView) findViewByName("get_tel_verify_code_tv");
        playGameView = (TextView) findViewByName("play_game_tv");
        passwordLoginView = (TextView) findViewByName("password_login_tv");
        clearTelephoneView = (ImageView) findViewByName("clear_telephone_iv");
        clearVerifyCodeView = (ImageView) findViewByName("clear_verify_code_iv");
        quickPlayGameLayout = findViewByName("quick_play_game_layout");
        accountIcon = (ImageView) findViewByName("account_iv");
        accountBottomLine = findViewByName("account_bottom_line");
        pwdIcon = (ImageView) findViewByName("pwd_iv");
        pwdBottomLine = findViewByName("pwd_bottom_line");
        protocolView = (TextView) findViewByName("protocal_tv");
        agreeCheckBox = (CheckBox) findViewByName("agreen_protrocal_ck");
        arrowDownView = (ImageView) findViewByName("arrow_down_iv");
        verticalLine = findViewByName("vertical_line");
        listView = (ListView) findViewByName("list_view");
        // 90000 ms with 1000 ms ticks gives roughly ninety onTick calls, with the label falling in
        // whole seconds before onFinish.
        countDownTimer = new VerifyCodeTimer(90000L, 1000L);
        getVerifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String telephone = telephoneEdit.getText().toString();
                // Rejects an empty number first, then applies the only format rule here: starts
                // with "1" and has exactly 11 characters. For example, "1" followed by ten digits
                // passes, while a 10-character number or one starting with "2" is rejected.
                // Characters are not checked to be digits.
                if (TextUtils.isEmpty(telephone)) {
                    ToastUtils.showToast("请输入手机号码！");
                } else if (telephone.startsWith("1") && telephone.length() == 11) {
                    requestVerifyCode(telephone);
                } else {
                    ToastUtils.showToast("请输入正确的手机号码！");
                }
            }
        });

        quickRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterDialog.show(getOwnerContext());
                PhoneLoginDialog.this.dismiss();
            }
        });

        playGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and the agreement check happen in onLoginClick.
                onLoginClick();
            }
        });

        passwordLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password login dialog and then dismisses this one; dismiss() cancels
                // the countdown and does not fire the cancel listener.
                AccountLoginDialog.show(getOwnerContext());
                PhoneLoginDialog.this.dismiss();
            }
        });

        clearVerifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeEdit.setText("");
            }
        });

        clearTelephoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telephoneEdit.setText("");
            }
        });

        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page built from the relative path "html/xieyi/" by UrlBuilder.buildUrl
                // in a WebViewActivity, leaving this dialog open.
                WebViewActivity.start(getOwnerContext(), UrlBuilder.buildUrl("html/xieyi/"));
            }
        });

        telephoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Blur hides the clear icon, and focus shows it only when the field already has
                // text. The icon and underline then switch between selected and normal resources.
                if (!hasFocus) {
                    clearTelephoneView.setVisibility(View.GONE);
                } else {
                    if (telephoneEdit.getText().length() > 0) {
                        clearTelephoneView.setVisibility(View.VISIBLE);
                    }
                }
                if (hasFocus) {
                    accountIcon.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_register_tel_sel"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorRes(getOwnerContext(), "dy_theme_blue")));
                } else {
                    accountIcon.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_register_tel_nor"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorRes(getOwnerContext(), "dy_theme_line_grey")));
                }
            }
        });

        verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same focus handling as the phone field, applied to the code field's clear icon,
                // icon and underline.
                if (!hasFocus) {
                    clearVerifyCodeView.setVisibility(View.GONE);
                } else {
                    if (verifyCodeEdit.getText().length() > 0) {
                        clearVerifyCodeView.setVisibility(View.VISIBLE);
                    }
                }
                if (hasFocus) {
                    pwdIcon.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_verify_code_sel"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorRes(getOwnerContext(), "dy_theme_blue")));
                } else {
                    pwdIcon.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_verify_code_icon_nor"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorRes(getOwnerContext(), "dy_theme_line_grey")));
                }
            }
        });
        telephoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field is focused and non-empty. Unlike the
                // account dialog, editing the number clears neither the code nor the dropdown.
                if (s != null && s.length() > 0 && telephoneEdit.hasFocus()) {
                    clearTelephoneView.setVisibility(View.VISIBLE);
                } else {
                    clearTelephoneView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the phone watcher for the code field's clear icon; no other state
                // changes on typing.
                if (s != null && s.length() > 0 && verifyCodeEdit.hasFocus()) {
                    clearVerifyCodeView.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyCodeView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        quickPlayGameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to QuickGameLauncher and closes this dialog. Because dismiss() does
                // not fire the cancel listener, the login is not cancelled.
                QuickGameLauncher.launch(getOwnerContext());
                PhoneLoginDialog.this.dismiss();
            }
        });
        arrowDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                    arrowDownView.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_login_arrow_down"));
                } else {
                    // showAccountList has to run before adjustListHeight, because the adapter is
                    // created inside it on the first open.
                    showAccountList();
                    adapter.adjustListHeight(listView);
                    listView.setVisibility(View.VISIBLE);
                    arrowDownView.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_login_arrow_up_icon"));
                }
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs only when the dialog is cancelled, not on the dismiss() calls used for
                // switching dialogs.
                SdkCore.getInstance().cancelLogin();
            }
        });
    }

    /**
     * Validates in order: empty number, then format, then empty code, then agreement. Each failure
     * stops with a single toast or prompt. If the checkbox is unticked, confirming the prompt
     * ticks it and logs in with the number and code captured at click time, so edits made while
     * the prompt is open are not sent. The prompt's second button has no action.
     */
    private void onLoginClick() {
        final String phoneNumber = telephoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast("请输入手机号码！");
            return;
        }
        if (!phoneNumber.startsWith("1") || phoneNumber.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号码！");
            return;
        }
        final String verifyCode = verifyCodeEdit.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToast("请输入短信验证码！");
        } else if (!agreeCheckBox.isChecked()) {
            DialogUtils.showTwoButtonDialog(getOwnerContext(), "您尚未同意星辰平台用户服务协议", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreeCheckBox.setChecked(true);
                    doPhoneLogin(phoneNumber, verifyCode);
                }
            }, null);
        } else {
            this.doPhoneLogin(phoneNumber, verifyCode);
        }
    }

    private void restoreLastAccount() {
        // Prefills only the phone field, from the first row of queryPhoneUsers(null), and leaves
        // the code field untouched. With a null or empty result, the arrow and divider are hidden.
        List<AccountInfo> users = UserInfoDao.getInstance(getContext()).queryPhoneUsers(null);
        if (users != null && users.size() > 0) {
            AccountInfo info = users.get(0);
            telephoneEdit.setText(info.getPhone());
            arrowDownView.setVisibility(View.VISIBLE);
            verticalLine.setVisibility(View.VISIBLE);
        } else {
            arrowDownView.setVisibility(View.GONE);
            verticalLine.setVisibility(View.GONE);
        }
    }

    private void showAccountList() {
        // Same reload-and-refill as the account dialog, but it reads phone accounts and creates
        // the adapter in mode 1.
        List<AccountInfo> infos = UserInfoDao.getInstance(getContext()).queryPhoneUsers(null);
        accounts.clear();
        accounts.addAll(infos);
        if (adapter == null) {
            adapter = new RecentAccountAdapter(getOwnerContext(), accounts, 1);
            listView.setAdapter(adapter);
            adapter.setOnAccountActionListener(new RecentAccountAdapter.AccountActionListener() {
                @Override
                public void onDelete(int position, AccountInfo info) {
                    // Deleting the number currently typed clears only the phone field.
                    if (info.getPhone().equals(telephoneEdit.getText().toString())) {
                        telephoneEdit.setText("");
                    }
                    UserInfoDao.getInstance(getContext()).removeUser(info);
                    listView.setVisibility(View.GONE);
                    // Re-queries phone accounts after the removal; when none remain, the arrow and
                    // divider are hidden. The list closes in every case.
                    if (UserInfoDao.getInstance(getContext()).queryPhoneUsers(null).size() > 0) {
                        arrowDownView.setVisibility(View.VISIBLE);
                        verticalLine.setVisibility(View.VISIBLE);
                    } else {
                        arrowDownView.setVisibility(View.GONE);
                        verticalLine.setVisibility(View.GONE);
                    }
                    arrowDownView.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_login_arrow_down"));
                }

                @Override
                public void onSelect(int position, AccountInfo info) {
                    // Only the number is filled in, and the cursor moves to its end. A code still
                    // has to be requested or typed.
                    telephoneEdit.setText(info.getPhone());
                    telephoneEdit.setSelection(telephoneEdit.getText().length());
                    listView.setVisibility(View.GONE);
                    arrowDownView.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_login_arrow_down"));
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
        // Passes the typed phone number, not a username, as the key for marking the selected row.
        adapter.setSelectedUsername(telephoneEdit.getText().toString());
    }

    @Override
    public void dismiss() {
        // Stops the timer on every dismissal, including dialog switches, so ticks no longer update
        // the labels of a closed dialog.
        super.dismiss();
        countDownTimer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews looks up views and builds the timer.
        // restoreLastAccount needs the bound fields, so it runs after initViews.
        setContentView(ResourceUtils.getLayoutRes(getContext(), "dy_login_with_telephone_activity"));
        initViews();
        restoreLastAccount();
    }

    /**
     * While it runs, the request button is hidden and a seconds label shows in its place, so no
     * new code can be requested mid-countdown. onFinish swaps them back.
     */
    private class VerifyCodeTimer extends CountDownTimer {
        VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (getVerifyCodeView != null) {
                // Restores the button text and visibility and hides the countdown label, so a new
                // successful request can start the timer again from the full 90 seconds.
                getVerifyCodeView.setText("获取验证码");
                getVerifyCodeView.setVisibility(View.VISIBLE);
                timeCountView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getVerifyCodeView != null) {
                // Integer division drops the remainder. For example, 45999 ms left shows 45秒, and
                // 999 ms left shows 0秒 before onFinish runs.
                String timeCount = millisUntilFinished / 1000 + "秒";
                getVerifyCodeView.setVisibility(View.GONE);
                timeCountView.setVisibility(View.VISIBLE);
                timeCountView.setText(timeCount);
            }
        }
    }
}
