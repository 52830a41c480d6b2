/*
 * Shows the account registration form. Register checks the typed username and password with
 * AccountLoginDialog's rule and, if they pass, sends a register request. A LoginCallback handles
 * the reply and closes this dialog on success. The other link switches to the account login
 * dialog. Cancelling the dialog reports a cancelled login to SdkCore.
 */
package com.melvilia.gamesdk.login.register;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melvilia.gamesdk.account.api.MemberApi;
import com.melvilia.gamesdk.core.SdkCore;
import com.melvilia.gamesdk.login.dialog.AccountLoginDialog;
import com.melvilia.gamesdk.login.dialog.LoginCallback;
import com.melvilia.gamesdk.ui.base.BaseDialog;
import com.melvilia.gamesdk.util.DialogUtils;
import com.melvilia.gamesdk.util.LoadingDialogUtils;
import com.melvilia.gamesdk.util.ResourceUtils;

/**
 * 账号注册
 */
public class RegisterDialog extends BaseDialog {

    private EditText usernameEdit, passwordEdit;

    public RegisterDialog(Context context) {
        super(context);
    }

    public static void show(Context context) {
        // Shown through replaceDialog, which puts this dialog in place of the current one.
        DialogUtils.replaceDialog(context, new RegisterDialog(context));
    }

    private void register() {
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // If checkAccountInput rejects the input, no loading indicator appears and no request is
        // sent.
        if (AccountLoginDialog.checkAccountInput(username, password)) {
            LoadingDialogUtils.showLoading(getContext());
            // This dialog is passed as the one to close, so it stays open after a failure for the
            // user to retry. Login type "2" marks a registered account.
            new MemberApi().registerByAccount(username, password, new LoginCallback(getOwnerContext(), password, "2", this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutRes(getContext(), "dy_register_layout"));
        usernameEdit = (EditText) findViewByName("username_et");
        passwordEdit = (EditText) findViewByName("password_et");
        findViewByName("register_tv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        findViewByName("account_login_tv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login dialog is shown before this one is dismissed. dismiss() does not fire
                // the cancel listener, so switching screens does not report a cancelled login.
                AccountLoginDialog.show(getOwnerContext());
                dismiss();
            }
        });
        // Back or a tap outside cancels the dialog, which tells SdkCore the login was cancelled.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SdkCore.getInstance().cancelLogin();
            }
        });
    }
}
