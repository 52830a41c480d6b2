/*
 * Shows a dialog where the user enters a phone number, asks for an SMS code for it, and then
 * submits that code to remove the phone binding from the current account. onCreate inflates the
 * layout, creates the resend timer and calls initViews, which finds the views and wires focus,
 * text and click listeners. The get-code button calls requestVerifyCode, which starts the timer
 * when the server accepts the request. The next-step button calls submitUnbind, which chains a
 * code check and an unbind request. The timer is shared between the send flow, its own tick
 * callbacks and dismiss.
 */
package com.melvilia.gamesdk.bindphone;

import android.content.Context;
import android.content.DialogInterface;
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
import com.melvilia.gamesdk.account.UserSession;
import com.melvilia.gamesdk.account.api.MemberApi;

/**
 * Dialog that checks the bound phone number with an SMS code and then unbinds it.
 */
public class BindPhoneDialog extends BaseDialog {

    private ImageView closeView;
    private EditText telEditText;
    private EditText verifyCodeEditText;
    private TextView nextStepView;
    private ImageView clearTelView;
    private ImageView clearVerifyCodeView;
    private TextView sendMsgTipsView;
    private TextView getCodeView;
    private TextView timeCountView;
    private View telLayout;
    private View verifyCodeLayout;
    /**
     * Created once in onCreate, started only after a successful code request, and cancelled in
     * dismiss so it stops updating views once the dialog is gone.
     */
    private SendCodeTimer countDownTimer;

    public BindPhoneDialog(Context context) {
        super(context);
    }

    /**
     * The dismiss listener is attached before the dialog is handed to DialogUtils, so it is in
     * place for whichever path later closes the dialog.
     */
    public static void show(Context context, DialogInterface.OnDismissListener onDismissListener){
        BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(context);
        bindPhoneDialog.setOnDismissListener(onDismissListener);
        DialogUtils.replaceDialog(context, bindPhoneDialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling after super.dismiss stops any running countdown, so no further ticks or
        // finish callbacks change the views of a closed dialog.
        countDownTimer.cancel();
    }

    /**
     * Swaps the get-code button for a seconds counter while running, then restores the button at
     * the end, so a new code can't be requested until the countdown ends.
     */
    private class SendCodeTimer extends CountDownTimer {

        SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The null check skips the update if the timer fires before initViews has found the
            // views; timeCountView is found in the same pass, so it is assumed present whenever
            // getCodeView is.
            if (getCodeView != null) {
                getCodeView.setText("获取验证码");
                getCodeView.setVisibility(View.VISIBLE);
                timeCountView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getCodeView != null) {
                // Integer division drops the fraction, so 45,700 ms left shows as "45秒".
                String timeTips = (millisUntilFinished / 1000L) + "秒";
                // Hiding the button here, rather than disabling it, is what blocks repeated taps
                // during the countdown.
                getCodeView.setVisibility(View.GONE);
                timeCountView.setVisibility(View.VISIBLE);
                timeCountView.setText(timeTips);
            }
        }
    }


    private void initViews() {
        closeView = (ImageView) findViewByName("close_iv");
        telLayout = findViewByName("tel_layout");
        verifyCodeLayout = findViewByName("verify_code_layout");
        telEditText = (EditText) findViewByName("telephone_et");
        verifyCodeEditText = (EditText) findViewByName("verify_code_et");
        nextStepView = (TextView) findViewByName("next_step_tv");
        clearTelView = (ImageView) findViewByName("clear_tel_iv");
        clearVerifyCodeView = (ImageView) findViewByName("clear_verify_code_iv");
        sendMsgTipsView = (TextView) findViewByName("send_msg_tips_tv");
        getCodeView = (TextView) findViewByName("get_tel_verify_code_tv");
        timeCountView = (TextView) findViewByName("time_count_tv");

        // The border drawable follows focus, and the clear button shows only while the field is
        // focused and has text; the text watcher below keeps the same rule while typing.
        telEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    telLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_grey_edt_border_sel"));
                } else {
                    telLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_grey_edt_border_nor"));
                }
                if (!hasFocus){
                    clearTelView.setVisibility(View.GONE);
                } else {
                    // On gaining focus with empty text nothing is changed, because losing focus or
                    // emptying the text has already hidden the clear button.
                    if (telEditText.getText().length() > 0){
                        clearTelView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // Same focus rule as the phone field, applied to the code field and its own clear button.
        verifyCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    verifyCodeLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_grey_edt_border_sel"));
                } else {
                    verifyCodeLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_grey_edt_border_nor"));

                }

                if (!hasFocus){
                    clearVerifyCodeView.setVisibility(View.GONE);
                } else {
                    if (verifyCodeEditText.getText().length() > 0){
                        clearVerifyCodeView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        nextStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUnbind();
            }
        });
        clearTelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers this field's onTextChanged with length 0, which
                // hides the clear button again.
                telEditText.setText("");
            }
        });
        clearVerifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeEditText.setText("");
            }
        });
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        telEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The focus check keeps the clear button hidden when text is set while another
                // field holds focus.
                if (s != null && s.length() > 0 && telEditText.hasFocus()) {
                    clearTelView.setVisibility(View.VISIBLE);
                } else {
                    clearTelView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        verifyCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s != null && s.length() > 0 && verifyCodeEditText.hasFocus()) {
                    clearVerifyCodeView.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyCodeView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void requestVerifyCode() {
        final String telString = telEditText.getText().toString();
        // Only emptiness, a leading "1" and a length of exactly 11 characters are checked;
        // submitUnbind repeats the same check.
        if (TextUtils.isEmpty(telString)) {
            ToastUtils.showToast("请输入手机号码！");
        } else if (!telString.startsWith("1") || telString.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号码！");
        } else {
            // The loading indicator is dismissed on every callback path below, success or error.
            LoadingDialogUtils.showLoading(getContext());
            MemberApi memberApi = new MemberApi();
            // telString is final so this callback can reuse the exact number that passed
            // validation when building the notice text.
            memberApi.sendVerifyCode("verifyMobile", telString, new StringCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LoadingDialogUtils.dismissLoading();
                    if (JsonUtils.isSuccess(result)) {

                        // The countdown starts only on a success response, so after a rejected or
                        // failed request the get-code button stays visible and can be tapped
                        // again.
                        countDownTimer.start();
                        sendMsgTipsView.setVisibility(View.VISIBLE);
                        // The masked number goes inside a font tag, and Html.fromHtml turns that
                        // markup into styled text for the notice view.
                        String s="已向手机<font color='#ff9900'>" + DeviceUtils.maskPhone(telString) + "</font>发送短信验证码";
                        sendMsgTipsView.setText(Html.fromHtml(s));
                        ToastUtils.showToast(JsonUtils.getMessage(result));
                    } else {
                        // Failure responses show both the server code and message, whereas success
                        // shows only the message.
                        ToastUtils.showToast(JsonUtils.getCodeAndMessage(result));
                    }
                }

                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    LoadingDialogUtils.dismissLoading();
                    ToastUtils.showToast(HttpErrors.getErrorDescription(e));
                }
            });
        }
    }

    // Checks the SMS code first, then unbinds the phone number.
    private void submitUnbind() {
        // Uses the same phone check as requestVerifyCode, then also requires a non-empty code
        // before any network call is made.
        final String telString = telEditText.getText().toString();
        if (TextUtils.isEmpty(telString)) {
            ToastUtils.showToast("请输入手机号码！");
        } else if (!telString.startsWith("1") || telString.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号码！");
        } else {
            final String verifyCode = verifyCodeEditText.getText().toString();
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showToast("请输入短信验证码！");
            } else {
                // One loading indicator covers both requests; it is dismissed in the check
                // callbacks only when the chain stops there, otherwise in the unbind callbacks.
                LoadingDialogUtils.showLoading(getOwnerContext());
                // Final so the nested check callback can reuse the same instance to send the
                // unbind request.
                final MemberApi memberApi = new MemberApi();
                memberApi.checkVerifyCode(telString, verifyCode, new StringCallback<String>() {
                    @Override
                    public void onSuccess(String checkResult) {
                        if (JsonUtils.isSuccess(checkResult)) {
                            // The unbind call is sent only after the server accepts the code, and
                            // it takes no phone argument; the number was only used for the check.
                            memberApi.unbindPhone(new StringCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    LoadingDialogUtils.dismissLoading();
                                    if (JsonUtils.isSuccess(result)) {
                                        // Clearing the mobile in the shared session keeps the rest
                                        // of the SDK in step with the server before the dialog
                                        // closes.
                                        UserSession.getInstance().setMobile(null);
                                        ToastUtils.showToast(JsonUtils.getMessage(result));
                                        close();
                                    } else {
                                        ToastUtils.showToast(JsonUtils.getCodeAndMessage(result));
                                    }
                                }

                                @Override
                                public void onError(Throwable e, boolean isOnCallback) {
                                    LoadingDialogUtils.dismissLoading();
                                    ToastUtils.showToast(HttpErrors.getErrorDescription(e));
                                }
                            });
                        } else {
                            LoadingDialogUtils.dismissLoading();
                            ToastUtils.showToast(JsonUtils.getCodeAndMessage(checkResult));
                        }
                    }

                    @Override
                    public void onError(Throwable e, boolean isOnCallback) {
                        LoadingDialogUtils.dismissLoading();
                        ToastUtils.showToast(HttpErrors.getErrorDescription(e));
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since initViews looks views up by name in it.
        setContentView(ResourceUtils.getLayoutRes(getContext(), "dy_floating_ubbind_tel_layout"));
        // 90,000 ms total with 1,000 ms ticks gives a 90-second wait before another code can be
        // requested.
        countDownTimer = new SendCodeTimer(90000L, 1000L);
        initViews();
    }
}
