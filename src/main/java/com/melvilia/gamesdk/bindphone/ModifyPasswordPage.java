/*
 * Shows a dialog where the signed-in user changes their password by typing the old one and the new
 * one twice. initViews gives each of the three fields the same pair of listeners: a focus listener
 * that swaps the border drawable, and a text watcher. Together they keep each field's clear icon
 * visible only while that field has focus and holds text. The commit button runs submit, which
 * checks the fields locally and then sends the change through MemberApi behind a loading
 * indicator. On a successful response the new password is written into UserSession and saved
 * through UserInfoDao before the dialog closes.
 */
package com.melvilia.gamesdk.bindphone;

import android.content.Context;
import android.content.DialogInterface;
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
import com.melvilia.gamesdk.core.db.UserInfoDao;
import com.melvilia.gamesdk.http.HttpErrors;
import com.melvilia.gamesdk.http.StringCallback;
import com.melvilia.gamesdk.ui.base.BaseDialog;
import com.melvilia.gamesdk.util.DialogUtils;
import com.melvilia.gamesdk.util.JsonUtils;
import com.melvilia.gamesdk.util.LoadingDialogUtils;
import com.melvilia.gamesdk.util.ResourceUtils;
import com.melvilia.gamesdk.util.ToastUtils;

/**
 * 修改密码
 */
public class ModifyPasswordPage extends BaseDialog {

	public ModifyPasswordPage(Context context) {
		super(context);
	}

	/**
	 * Static entry point, so callers do not construct the page themselves; the optional dismiss
	 * listener is attached before DialogUtils.replaceDialog takes the dialog.
	 */
	public static void show(final Context context, DialogInterface.OnDismissListener onDismissListener){
		ModifyPasswordPage p = new ModifyPasswordPage(context);
		p.setOnDismissListener(onDismissListener);
		DialogUtils.replaceDialog(context, p);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is resolved by resource name at run time, and initViews runs after this
		// because it looks its views up in the layout set here.
		setContentView(ResourceUtils.getLayoutRes(getContext(), "dy_floating_modify_pwd_activity"));
		initViews();
		loadData();
	}
	
	private void loadData() {
	}

	private ImageView closeButton;
	private TextView commitButton;

	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;

	private View oldPasswordLayout;
	private View newPasswordLayout;
	private View confirmPasswordLayout;

	private ImageView clearOldPasswordButton;
	private ImageView clearNewPasswordButton;
	private ImageView clearConfirmPasswordButton;

	/**
	 * Looks up every widget by resource name and attaches all listeners. The view fields are
	 * assigned only here, so they stay null until onCreate has run.
	 */
	private void initViews() {
		closeButton = (ImageView)findViewByName("close_iv");

		oldPasswordEdit = (EditText)findViewByName("old_password_et");
		newPasswordEdit = (EditText)findViewByName("new_password_et_1");
		confirmPasswordEdit = (EditText)findViewByName("new_password_et_2");

		oldPasswordLayout = findViewByName("old_pwd_layout");
		newPasswordLayout = findViewByName("new_pwd_layout_1");
		confirmPasswordLayout = findViewByName("new_pwd_layout_2");

		clearOldPasswordButton = (ImageView)findViewByName("clear_old_pwd_iv");
		clearNewPasswordButton = (ImageView)findViewByName("clear_new_password_1");
		clearConfirmPasswordButton = (ImageView)findViewByName("clear_new_password_2");
		commitButton = (TextView)findViewByName("commit_tv");

		// Focus rule for the old-password field: the border switches between the selected and
		// normal drawables. The clear icon is hidden when focus is lost, but on focus gain it is
		// shown only if the field already has text.
		oldPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					oldPasswordLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_grey_edt_border_sel"));
				} else {
					oldPasswordLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_grey_edt_border_nor"));
				}
				if (!hasFocus) {
					clearOldPasswordButton.setVisibility(View.GONE);
				} else {
					if (oldPasswordEdit.getText().length() > 0) {
						clearOldPasswordButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// Same focus rule as the old-password field, applied to the new-password field and its own
		// layout and clear icon.
		newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					newPasswordLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_grey_edt_border_sel"));
				} else {
					newPasswordLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_grey_edt_border_nor"));
				}
				if (!hasFocus) {
					clearNewPasswordButton.setVisibility(View.GONE);
				} else {
					if (newPasswordEdit.getText().length() > 0) {
						clearNewPasswordButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// Same focus rule again, for the confirmation field.
		confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					confirmPasswordLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_grey_edt_border_sel"));
				} else {
					confirmPasswordLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_grey_edt_border_nor"));
				}

				if (!hasFocus) {
					clearConfirmPasswordButton.setVisibility(View.GONE);
				} else {
					if (confirmPasswordEdit.getText().length() > 0) {
						clearConfirmPasswordButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// Setting the text to empty fires the field's text watcher with length zero, which hides
		// this icon again.
		clearOldPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oldPasswordEdit.setText("");
			}
		});

		clearNewPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newPasswordEdit.setText("");
			}
		});

		clearConfirmPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmPasswordEdit.setText("");
			}
		});
		
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyPasswordPage.this.submit();
			}
		});

		// Complements the focus listener. With both in place, the clear icon is visible exactly
		// when the field is focused and non-empty, whichever of focus or text changed last. Text
		// that changes while the field lacks focus leaves the icon hidden.
		oldPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0 && oldPasswordEdit.hasFocus()) {
					clearOldPasswordButton.setVisibility(View.VISIBLE);
				} else {
					clearOldPasswordButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		newPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0 && newPasswordEdit.hasFocus()) {
					clearNewPasswordButton.setVisibility(View.VISIBLE);
				} else {
					clearNewPasswordButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0 && confirmPasswordEdit.hasFocus()) {
					clearConfirmPasswordButton.setVisibility(View.VISIBLE);
				} else {
					clearConfirmPasswordButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ModifyPasswordPage.this.close();
			}
		});
	}
	
	/**
	 * Checks run in order: old, new and confirmation must be non-empty, then new must equal
	 * confirmation. The first failing check shows its toast and returns before any request is
	 * sent. For example, old "a", new "b", confirm "c" passes the three emptiness checks and stops
	 * at the mismatch toast. No other rule on the passwords is checked here.
	 */
	public void submit(){
		
		final String oldPassword = oldPasswordEdit.getText().toString();
		final String newPassword = newPasswordEdit.getText().toString();
		String confirmPassword = confirmPasswordEdit.getText().toString();

		if (TextUtils.isEmpty(oldPassword)) {
			ToastUtils.showToast("请输入旧密码");
			return;
		}
		if (TextUtils.isEmpty(newPassword)) {
			ToastUtils.showToast("请输入新密码");
			return;
		}
		if (TextUtils.isEmpty(confirmPassword)) {
			ToastUtils.showToast("请确认新密码");
			return;
		}
		if (!newPassword.equals(confirmPassword)) {
			ToastUtils.showToast("两次输入的密码不一样");
			return;
		}

		// The loading indicator shown here is dismissed as the first step of both callbacks below,
		// on success and on failure.
		LoadingDialogUtils.showLoading(getContext());
		MemberApi api = new MemberApi();
		api.changePassword(oldPassword, newPassword, new StringCallback<String>() {
			@Override
			public void onSuccess(String response) {
				LoadingDialogUtils.dismissLoading();
				// saveAccount is handed the session object, so setting the password on the session
				// first is what gets the new value into the saved account; swapping the two calls
				// would save the old password.
				if (JsonUtils.isSuccess(response)) {
					UserSession.getInstance().setPassword(newPassword);
					UserInfoDao.getInstance(getDisplayContext()).saveAccount(UserSession.getInstance());
					ToastUtils.showToast(JsonUtils.getMessage(response));
					ModifyPasswordPage.this.close();
				} else {
					ToastUtils.showToast(JsonUtils.getCodeAndMessage(response));
				}
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				LoadingDialogUtils.dismissLoading();
				ToastUtils.showToast(HttpErrors.getErrorDescription(throwable));
			}
		});
	}
}
