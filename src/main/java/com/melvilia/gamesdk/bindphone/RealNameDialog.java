/*
 * Collects a real name and an ID card number and submits them through MemberApi.certifyIdentity.
 * Both fields only need to be non-empty before the request is sent. On a success response
 * UserSession's certif value becomes "1" and close() is called. Each field has a clear icon that
 * stays visible only while the field is focused and has text; its focus listener and text watcher
 * control it together. Unlike the phone dialog, no loading dialog is shown during the request.
 */
package com.melvilia.gamesdk.bindphone;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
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
import com.melvilia.gamesdk.util.DialogUtils;
import com.melvilia.gamesdk.util.JsonUtils;
import com.melvilia.gamesdk.util.ResourceUtils;
import com.melvilia.gamesdk.util.ToastUtils;

public class RealNameDialog extends BaseDialog {

    private ImageView closeButton;
    private View nameLayout;
    private View cardNoLayout;
    private EditText nameEt;
    private EditText cardNoEt;
    private TextView commitTv;
    private ImageView clearNameIv;
    private ImageView clearCardNoIv;

    public RealNameDialog(Context context) {
        super(context);
    }

    /**
     * FloatingInfoActivity passes its refresh listener here; it is attached before replaceDialog
     * shows the dialog.
     */
    public static void show(Context context, OnDismissListener listener) {
        RealNameDialog dialog = new RealNameDialog(context);
        dialog.setOnDismissListener(listener);
        DialogUtils.replaceDialog(context, dialog);
    }

    private void initViews() {
        closeButton = (ImageView) findViewByName("close_iv");
        nameLayout = findViewByName("name_layout");
        cardNoLayout = findViewByName("card_no_layout");

        nameEt = (EditText) findViewByName("name_et");
        cardNoEt = (EditText) findViewByName("card_no_et");
        commitTv = (TextView) findViewByName("commit_tv");
        clearCardNoIv = (ImageView) findViewByName("clear_card_no_iv");
        clearNameIv = (ImageView) findViewByName("clear_name_iv");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRealName();
            }
        });

        nameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Showing the clear icon needs both focus and existing text, and every other case
                // hides it. The border switches between the sel and nor drawables with focus.
                if (hasFocus && nameEt.getText().length() > 0) {
                    clearNameIv.setVisibility(View.VISIBLE);
                } else {
                    clearNameIv.setVisibility(View.GONE);
                }
                if (hasFocus) {
                    nameLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_grey_edt_border_sel"));
                } else {
                    nameLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_grey_edt_border_nor"));
                }
            }
        });

        cardNoEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && cardNoEt.getText().length() > 0) {
                    clearCardNoIv.setVisibility(View.VISIBLE);
                } else {
                    clearCardNoIv.setVisibility(View.GONE);
                }

                if (hasFocus) {
                    cardNoLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_grey_edt_border_sel"));
                } else {
                    cardNoLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_grey_edt_border_nor"));
                }
            }
        });

        clearNameIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEt.setText("");
            }
        });

        clearCardNoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardNoEt.setText("");
            }
        });

        nameEt.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // Clearing through the icon's setText("") arrives here with length 0 and hides the
                // icon.
                if(s == null || s.length() <= 0 || !nameEt.hasFocus()){
                    clearNameIv.setVisibility(View.GONE);
                }else{
                    clearNameIv.setVisibility(View.VISIBLE);
                }
            }

        });

        cardNoEt.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                if(s == null || s.length() <= 0 || !cardNoEt.hasFocus()){
                    clearCardNoIv.setVisibility(View.GONE);
                }else{
                    clearCardNoIv.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * The name is checked first and then the card number, so with both fields empty only the name
     * prompt appears. The card number's format is not checked here.
     */
    private void submitRealName(){
        String name = nameEt.getText().toString();
        String cardNo = cardNoEt.getText().toString();
        if(TextUtils.isEmpty(name)){
            ToastUtils.showToast("请输入真实姓名");
        }else if(TextUtils.isEmpty(cardNo)){
            ToastUtils.showToast("请输入身份证号");
        }else {
            new MemberApi().certifyIdentity(name,cardNo, new StringCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if(JsonUtils.isSuccess(result)){
                        // Setting certif to "1" makes FloatingInfoActivity show the submitted
                        // state and disable the real-name button on its next refresh.
                        UserSession.getInstance().setCertif("1");
                        ToastUtils.showToast(JsonUtils.getMessage(result));
                        close();
                    }else{
                        // On failure the dialog stays open and keeps the entered values.
                        ToastUtils.showToast(JsonUtils.getCodeAndMessage(result));
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast(HttpErrors.getErrorDescription(ex));
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutRes(getContext(),"dy_floating_certification_layout"));
        // initViews() must follow setContentView so the named views exist in the inflated layout.
        initViews();
    }
}
