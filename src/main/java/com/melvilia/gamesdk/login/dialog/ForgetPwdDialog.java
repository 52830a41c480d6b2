/*
 * Dialog that resets a forgotten password over SMS. onCreate inflates the layout by name, creates
 * a 90-second countdown and then wires the views. The get-code button checks the phone and asks
 * the server for a "findPasswd" code. On success it starts the countdown, which hides that button
 * and shows the seconds left until it finishes. The submit button checks the phone, the code and
 * the new password, then calls resetPassword. On success it hands the phone and password to the
 * listener and closes the dialog. Focus and text listeners show each field's clear icon and
 * highlight the active field. dismiss also cancels the countdown.
 */
package com.melvilia.gamesdk.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.ui.base.BaseDialog;
import com.melvilia.gamesdk.http.HttpErrors;
import com.melvilia.gamesdk.http.StringCallback;
import com.melvilia.gamesdk.util.DeviceUtils;
import com.melvilia.gamesdk.util.DialogUtils;
import com.melvilia.gamesdk.util.JsonUtils;
import com.melvilia.gamesdk.util.LoadingDialogUtils;
import com.melvilia.gamesdk.util.ResourceUtils;
import com.melvilia.gamesdk.util.ToastUtils;
import com.melvilia.gamesdk.account.api.MemberApi;
import com.melvilia.gamesdk.login.register.RegisterDialog;

/**
 * @desc 忘记密码
 * <p>
 */
public class ForgetPwdDialog extends BaseDialog {
    private EditText phoneEt;
    private EditText verifyCodeEt;
    private EditText passwordEt;
    private TextView getCodeTv;
    private TextView timeCountTv; // 验证码秒数效果
    private TextView sendTipsTv;
    private TextView registerTv;
    private ImageView eyeIv;
    private ImageView clearPhoneIv;
    private ImageView clearCodeIv;
    private ImageView clearPasswordIv;
    private ImageView accountIv;
    private View accountBottomLine;
    private ImageView pwdIv;
    private View pwdBottomLine;
    private ImageView codeIv;
    private View codeBottomLine;
    private TextView accountPasswordLoginTv;
    private TextView quickRegisterTv;

    /**
     * Optional and set through show or the setter. A null value means a successful reset notifies
     * no one.
     */
    private OnAccountAddedListener listener;
    /**
     * Created in onCreate, so the code-sent callback and dismiss both depend on onCreate having
     * run first.
     */
    private CodeCountDownTimer countDownTimer;

    public ForgetPwdDialog(Context context) {
        super(context);
    }

    /**
     * The listener is attached before the dialog is given to DialogUtils.replaceDialog for
     * display.
     */
    public static void show(Context context, OnAccountAddedListener listener) {
        ForgetPwdDialog dialog = new ForgetPwdDialog(context);
        dialog.setOnAccountAddedListener(listener);
        DialogUtils.replaceDialog(context, dialog);
    }

    /**
     * Looks up views by resource name in the layout that onCreate has just set, so it must run
     * after setContentView.
     */
    private void bindViews() {
        // 绑定控件
        phoneEt = (EditText) findViewByName("telephone_et");
        verifyCodeEt = (EditText) findViewByName("verify_code_et");
        passwordEt = (EditText) findViewByName("password_et");
        getCodeTv = (TextView) findViewByName("get_tel_verify_code_tv");
        timeCountTv = (TextView) findViewByName("time_count_tv");
        registerTv = (TextView) findViewByName("register_tv");
        sendTipsTv = (TextView) findViewByName("send_msg_tips_tv");
        eyeIv = (ImageView) findViewByName("eye_iv");
        clearPhoneIv = (ImageView) findViewByName("clear_username_iv");
        clearCodeIv = (ImageView) findViewByName("clear_verify_code_iv");
        clearPasswordIv = (ImageView) findViewByName("clear_password_iv");
        accountIv = (ImageView) findViewByName("account_iv");
        accountBottomLine = findViewByName("account_bottom_line");
        pwdIv = (ImageView) findViewByName("pwd_iv");
        pwdBottomLine = findViewByName("pwd_bottom_line");
        codeIv = (ImageView) findViewByName("verify_code_iv");
        codeBottomLine = findViewByName("verify_code_bottom_line");

        accountPasswordLoginTv = (TextView) findViewByName("account_password_login_tv");
        quickRegisterTv = (TextView) findViewByName("quick_register_tv");

        // 绑定事件
        accountPasswordLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the login dialog on the owner context and then dismisses this one, which
                // also stops the countdown. The register link below does the same.
                AccountLoginDialog.show(getOwnerContext());
                dismiss();
            }
        });

        quickRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterDialog.show(getOwnerContext());
                dismiss();
            }
        });

        eyeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the password field between shown and hidden, with the open-eye and
                // closed-eye drawables passed for the two states.
                DeviceUtils.togglePasswordVisible(passwordEt, eyeIv, ResourceUtils.getDrawableRes(getOwnerContext(),
                        "dy_register_eye_open_icon"), ResourceUtils.getDrawableRes(getOwnerContext(), "dy_register_eye_close_icon"));

            }
        });

        // Despite its view name, this button submits the password reset.
        registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });

        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerifyCode();
            }
        });

        clearPhoneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneEt.setText("");
            }
        });

        clearPasswordIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordEt.setText("");
            }
        });

        clearCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyCodeEt.setText("");
            }
        });

        // On focus, the clear icon appears only if the field already has text, and the icon and
        // underline switch to the selected look. On blur, the clear icon hides and the grey look
        // returns. The code and password fields below follow the same pattern.
        phoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (phoneEt.getText().length() > 0) {
                        clearPhoneIv.setVisibility(View.VISIBLE);
                    } else {
                        clearPhoneIv.setVisibility(View.GONE);
                    }
                    accountIv.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_login_account_sel"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorRes(getOwnerContext(), "dy_theme_blue")));

                } else {
                    clearPhoneIv.setVisibility(View.GONE);
                    accountIv.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_login_account_normal"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorRes(getOwnerContext(), "dy_theme_line_grey")));
                }
            }
        });

        verifyCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (verifyCodeEt.getText().length() > 0) {
                        clearCodeIv.setVisibility(View.VISIBLE);
                    } else {
                        clearCodeIv.setVisibility(View.GONE);
                    }
                    codeIv.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_verify_code_sel"));
                    codeBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorRes(getOwnerContext(), "dy_theme_blue")));

                } else {
                    clearCodeIv.setVisibility(View.GONE);
                    codeIv.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_verify_code_icon_nor"));
                    codeBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorRes(getOwnerContext(), "dy_theme_line_grey")));
                }
            }
        });

        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (passwordEt.getText().length() > 0) {
                        clearPasswordIv.setVisibility(View.VISIBLE);
                    } else {
                        clearPasswordIv.setVisibility(View.GONE);
                    }
                    pwdIv.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_lock_select_icon"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorRes(getOwnerContext(), "dy_theme_blue")));

                } else {
                    clearPasswordIv.setVisibility(View.GONE);
                    pwdIv.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_lock_icon_normal"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorRes(getOwnerContext(), "dy_theme_line_grey")));
                }
            }
        });

        // Works with the focus listener: that one runs only on focus changes, and this one runs
        // only on edits. Between them, the clear icon shows only while the field is focused and
        // non-empty.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0 && phoneEt.hasFocus()) {
                    clearPhoneIv.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        verifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0 && verifyCodeEt.hasFocus()) {
                    clearCodeIv.setVisibility(View.VISIBLE);
                } else {
                    clearCodeIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only this watcher changes eyeIv. The password focus listener leaves the eye icon
                // as it was.
                if (s != null && s.length() > 0 && passwordEt.hasFocus()) {
                    clearPasswordIv.setVisibility(View.VISIBLE);
                    eyeIv.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordIv.setVisibility(View.GONE);
                    eyeIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Sends a reset code to the entered phone. It reads the phone once and reuses it in the
     * callback for the masked tip text.
     */
    private void sendVerifyCode() {
        final String phone = phoneEt.getText().toString();
        // Checks run in order: empty first, then the format. Only the leading "1" and a length of
        // exactly 11 are checked, so any 11-character text starting with "1" is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号码！");
        } else if (!phone.startsWith("1") || phone.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号码！");
        } else {
            LoadingDialogUtils.showLoading(getContext());
            // "findPasswd" is passed as the purpose of the code request.
            new MemberApi().sendVerifyCode("findPasswd", phone, new StringCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The loading indicator is closed first in both the success and the error
                    // paths.
                    LoadingDialogUtils.dismissLoading();
                    if (JsonUtils.isSuccess(result)) {
                        // 验证码发送成功
                        countDownTimer.start();
                        // The tip shows the masked phone in orange through Html.fromHtml. It stays
                        // visible until the countdown's onFinish hides it.
                        sendTipsTv.setVisibility(View.VISIBLE);
                        String tips = "已向手机<font color='#ff9900'>" + DeviceUtils.maskPhone(phone) + "</font>" +
                                "发送短信验证码";
                        sendTipsTv.setText(Html.fromHtml(tips));
                        ToastUtils.showToast(JsonUtils.getMessage(result));
                    } else {
                        // When the server rejects the request, the toast shows its code and
                        // message and the countdown is not started.
                        ToastUtils.showToast(JsonUtils.getCodeAndMessage(result));
                    }
                }

                @Override
                public void onError(Throwable error, boolean isOnCallback) {
                    LoadingDialogUtils.dismissLoading();
                    ToastUtils.showToast(HttpErrors.getErrorDescription(error));
                }
            });
        }
    }

    /**
     * Submits phone, code and new password to the server and reports the outcome.
     */
    private void resetPassword() {
        final String phone = phoneEt.getText().toString();
        final String verifyCode = verifyCodeEt.getText().toString();
        final String password = passwordEt.getText().toString();

        // The first failing check shows its toast and nothing is sent. The order is: phone empty,
        // phone format, code empty, password empty. The password has no length rule here.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号码！");
        } else if (!phone.startsWith("1") || phone.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号码！");
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToast("请输入验证码！");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入密码！");
        } else {
            LoadingDialogUtils.showLoading(getContext());
            new MemberApi().resetPassword(phone, verifyCode, password, new StringCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LoadingDialogUtils.dismissLoading();
                    // On success the listener is told before dismiss, which closes the dialog and
                    // stops the countdown.
                    if (JsonUtils.isSuccess(result)) {
                        // 重置成功，通知监听者
                        if (listener != null) {
                            // The phone is passed as the username argument, along with the new
                            // password.
                            listener.onAccountAdded(phone, password);
                        }
                        dismiss();
                    }
                    // Runs in both outcomes, so a success also shows the server's code and
                    // message.
                    ToastUtils.showToast(JsonUtils.getCodeAndMessage(result));
                }

                @Override
                public void onError(Throwable error, boolean isOnCallback) {
                    LoadingDialogUtils.dismissLoading();
                    ToastUtils.showToast(HttpErrors.getErrorDescription(error));
                }
            });
        }
    }

    public void setOnAccountAddedListener(OnAccountAddedListener listener) {
        this.listener = listener;
    }

    /**
     * Cancelling the timer after closing stops onTick and onFinish from updating views of a dialog
     * that is no longer shown.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        countDownTimer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutRes(getContext(), "dy_login_forget_pwd_layout"));
        // Lasts 90000 ms in total and ticks every 1000 ms. It must exist before bindViews, because
        // its clicks can start it.
        countDownTimer = new CodeCountDownTimer(90000, 1000);
        bindViews();
    }

    /**
     * 账户添加监听接口
     */
    public interface OnAccountAddedListener {
        /**
         * Receives the phone number as the username, plus the new password, after a successful
         * reset.
         */
        void onAccountAdded(String username, String password);
    }

    /**
     * 倒计时
     */
    private class CodeCountDownTimer extends CountDownTimer {
        CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When time runs out, the get-code button returns with its label, and the seconds
            // counter and sent tip are hidden.
            if (getCodeTv != null) {
                getCodeTv.setText("获取验证码");
                getCodeTv.setVisibility(View.VISIBLE);
                timeCountTv.setVisibility(View.GONE);
                sendTipsTv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getCodeTv != null) {
                // Integer division floors the seconds. For example, 45500 ms left shows "45秒", and
                // 999 ms shows "0秒".
                String str = (millisUntilFinished / 1000) + "秒";
                getCodeTv.setVisibility(View.GONE);
                timeCountTv.setVisibility(View.VISIBLE);
                timeCountTv.setText(str);
            }
        }

    }

}
