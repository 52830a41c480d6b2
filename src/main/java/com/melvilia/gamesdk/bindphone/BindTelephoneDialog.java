/*
 * Binds a phone number to the account in two network steps. requestVerifyCode() checks the typed
 * number and asks MemberApi to send an SMS code. bindTelephone() then sends the number and the
 * typed code to MemberApi.bindPhone. onCreate() must run before either step: it inflates the
 * layout, creates the shared 90-second codeTimer and wires the views in initViews(). A successful
 * send starts codeTimer, which swaps the get-code button for a seconds counter; a successful bind
 * stores the number in UserSession and calls dismiss(), which cancels the timer.
 */
package com.melvilia.gamesdk.bindphone;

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

import com.melvilia.gamesdk.account.UserSession;
import com.melvilia.gamesdk.account.api.MemberApi;
import com.melvilia.gamesdk.http.HttpErrors;
import com.melvilia.gamesdk.http.StringCallback;
import com.melvilia.gamesdk.ui.base.BaseDialog;
import com.melvilia.gamesdk.util.DeviceUtils;
import com.melvilia.gamesdk.util.DialogUtils;
import com.melvilia.gamesdk.util.JsonUtils;
import com.melvilia.gamesdk.util.LoadingDialogUtils;
import com.melvilia.gamesdk.util.ResourceUtils;
import com.melvilia.gamesdk.util.ToastUtils;

public class BindTelephoneDialog extends BaseDialog {

    private ImageView closeButton;
    private View telLayout;
    private View verifyCodeLayout;

    private EditText telephoneEt;
    private EditText verifyCodeEt;

    private TextView bindTelephoneTv;
    private ImageView clearTelIv;
    private ImageView clearVerifyCodeIv;

    private TextView sendMsgTipsTv;

    private TextView getCodeTv;
    private TextView timeCountTv;

    /**
     * Created in onCreate() with 90000 ms in total and 1000 ms ticks, started only after a
     * successful code send, and cancelled in dismiss().
     */
    private CodeCountDownTimer codeTimer;

    public BindTelephoneDialog(Context context) {
        super(context);
    }


    /**
     * The caller's listener is attached before DialogUtils.replaceDialog shows the dialog, so it
     * is already set when the close button or a successful bind calls dismiss().
     */
    public static void show(Context context, OnDismissListener listener) {
        BindTelephoneDialog dialog = new BindTelephoneDialog(context);
        dialog.setOnDismissListener(listener);
        DialogUtils.replaceDialog(context, dialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling stops further onTick and onFinish callbacks from updating the views of a
        // dialog that is no longer shown.
        codeTimer.cancel();
    }

    /**
     * Every view is found by resource name through ResourceUtils, so each name must exist in the
     * dy_floating_bind_tel_layout inflated just before this runs in onCreate().
     */
    private void initViews() {
        closeButton = findViewById(ResourceUtils.getIdRes(getContext(), "close_iv"));

        telLayout = findViewById(ResourceUtils.getIdRes(getContext(), "tel_layout"));
        verifyCodeLayout = findViewById(ResourceUtils.getIdRes(getContext(), "verify_code_layout"));

        telephoneEt = findViewById(ResourceUtils.getIdRes(getContext(), "telephone_et"));
        verifyCodeEt = findViewById(ResourceUtils.getIdRes(getContext(), "verify_code_et"));

        bindTelephoneTv = findViewById(ResourceUtils.getIdRes(getContext(), "bind_telephone_tv"));
        clearTelIv = findViewById(ResourceUtils.getIdRes(getContext(), "clear_tel_iv"));
        clearVerifyCodeIv = findViewById(ResourceUtils.getIdRes(getContext(), "clear_verify_code_iv"));
        sendMsgTipsTv = findViewById(ResourceUtils.getIdRes(getContext(), "send_msg_tips_tv"));
        getCodeTv = findViewById(ResourceUtils.getIdRes(getContext(), "get_tel_verify_code_tv"));
        timeCountTv = findViewById(ResourceUtils.getIdRes(getContext(), "time_count_tv"));

        telephoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    telLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getContext(), "dy_grey_edt_border_sel"));
                } else {
                    telLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getContext(), "dy_grey_edt_border_nor"));
                }

                // On gaining focus the clear icon appears only if the field already has text, and
                // losing focus always hides it; with the text watcher below, the icon shows only
                // while the field is both focused and non-empty.
                if (!hasFocus) {
                    clearTelIv.setVisibility(View.GONE);
                } else if (telephoneEt.getText().length() > 0) {
                    clearTelIv.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same focus rule as the phone field, applied to the code field, its border and its own
        // clear icon.
        verifyCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    verifyCodeLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getContext(), "dy_grey_edt_border_sel"));
                } else {
                    verifyCodeLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getContext(), "dy_grey_edt_border_nor"));
                }

                if (!hasFocus) {
                    clearVerifyCodeIv.setVisibility(View.GONE);
                } else if (verifyCodeEt.getText().length() > 0) {
                    clearVerifyCodeIv.setVisibility(View.VISIBLE);
                }
            }
        });

        bindTelephoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindTelephone();
            }
        });

        clearTelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telephoneEt.setText("");
            }
        });

        clearVerifyCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeEt.setText("");
            }
        });

        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        telephoneEt.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // Runs on each edit, including the setText("") from the clear icon, which hides
                // the icon again because the length becomes 0.
                if(s == null || s.length() <= 0 || !telephoneEt.hasFocus()){
                    clearTelIv.setVisibility(View.GONE);
                }else{
                    clearTelIv.setVisibility(View.VISIBLE);
                }
            }

        });


        verifyCodeEt.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                if(s == null || s.length() <= 0 || !verifyCodeEt.hasFocus()){
                    clearVerifyCodeIv.setVisibility(View.GONE);
                }else{
                    clearVerifyCodeIv.setVisibility(View.VISIBLE);
                }
            }

        });

    }

    /**
     * Validation runs before any request: empty input, and anything that does not start with "1"
     * or is not exactly 11 characters long, each get a toast and no call. For example
     * "12345678901" passes, while "1234" fails the length test.
     */
    private void requestVerifyCode(){
        final String telephone = telephoneEt.getText().toString();
        if (TextUtils.isEmpty(telephone)) {
            ToastUtils.showToast("请输入手机号码！");
        }else if(!telephone.startsWith("1") || telephone.length() != 11){
            ToastUtils.showToast("请输入正确的手机号码！");
        }else {
            // The loading dialog is dismissed in both onSuccess and onError, so either outcome of
            // the request closes it.
            LoadingDialogUtils.showLoading(getContext());
            new MemberApi().sendVerifyCode("binding", telephone, new StringCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LoadingDialogUtils.dismissLoading();
                    // Only a response that JsonUtils reports as success starts the countdown and
                    // shows the tip. That tip holds the number as masked by DeviceUtils.maskPhone.
                    // Any other response toasts its code and message, and the timer is not
                    // started.
                    if (JsonUtils.isSuccess(result)) {
                        codeTimer.start();
                        sendMsgTipsTv.setVisibility(View.VISIBLE);
                        String tipMsg = "已向手机<font color='#ff9900'>"+ DeviceUtils.maskPhone(telephone)+"</font>发送短信验证码";
                        sendMsgTipsTv.setText(Html.fromHtml(tipMsg));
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
    }

    /**
     * Repeats the phone checks of requestVerifyCode(), then requires a non-empty code. It does not
     * check whether a code was sent earlier in this dialog.
     */
    private void bindTelephone() {
        final String telephone = telephoneEt.getText().toString();
        if (TextUtils.isEmpty(telephone)) {
            ToastUtils.showToast("请输入手机号码！");
        }else if(!telephone.startsWith("1") || telephone.length() != 11){
            ToastUtils.showToast("请输入正确的手机号码！");
        } else {
            final String code = verifyCodeEt.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast("请输入短信验证码！");
            } else {
                LoadingDialogUtils.showLoading(getContext());
                new MemberApi().bindPhone(telephone, code, new StringCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LoadingDialogUtils.dismissLoading();
                        if (JsonUtils.isSuccess(result)) {
                            // On success the entered phone number becomes the session's mobile.
                            // dismiss() then fires the listener given to show().
                            UserSession.getInstance().setMobile(telephone);
                            ToastUtils.showToast(JsonUtils.getMessage(result));
                            dismiss();
                        } else {
                            // A failure response leaves the dialog open with both fields intact
                            // for another attempt.
                            ToastUtils.showToast(JsonUtils.getCodeAndMessage(result));
                        }
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Request errors are turned into text by HttpErrors.getErrorDescription,
                        // and the dialog stays open.
                        LoadingDialogUtils.dismissLoading();
                        ToastUtils.showToast(HttpErrors.getErrorDescription(ex));
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutRes(getContext(), "dy_floating_bind_tel_layout"));

        // codeTimer is created here, before initViews() wires the get-code button that can lead to
        // starting it.
        codeTimer = new CodeCountDownTimer(90000, 1000);

        initViews();
    }

    /**
     * Inner class, so its callbacks can reach the dialog's getCodeTv and timeCountTv. Each tick
     * hides the button and shows the counter, and finishing restores the button text and swaps the
     * two views back.
     */
    private class CodeCountDownTimer extends CountDownTimer{
        CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The null check skips the update if the views have not been assigned by initViews().
            if(getCodeTv != null){
                getCodeTv.setText("获取验证码");
                getCodeTv.setVisibility(View.VISIBLE);
                timeCountTv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(getCodeTv != null){
                // Integer division truncates, so a tick at 89600 ms remaining shows 89 and one at
                // 999 ms shows 0.
                String text = String.valueOf(millisUntilFinished/1000)+"秒";
                getCodeTv.setVisibility(View.GONE);
                timeCountTv.setVisibility(View.VISIBLE);
                timeCountTv.setText(text);
            }
        }
    }
}
