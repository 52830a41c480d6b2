/*
 * Shows the username-and-password login dialog: checkAccountInput validates the two fields, then
 * MemberApi.loginByAccount is called behind a loading indicator and its response goes to a
 * LoginCallback. Saved accounts come from UserInfoDao. onCreate prefills the first stored account,
 * and the arrow button opens a RecentAccountAdapter list where stored accounts can be picked or
 * deleted. Text and focus listeners keep the clear icons, underline colours and dropdown state in
 * step, and any username edit blanks the password. Links switch to the phone, register and
 * forgot-password dialogs, and cancelling the dialog calls SdkCore.cancelLogin.
 */
package com.melvilia.gamesdk.login.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.core.SdkCore;
import com.melvilia.gamesdk.account.AccountInfo;
import com.melvilia.gamesdk.account.api.MemberApi;
import com.melvilia.gamesdk.core.db.UserInfoDao;
import com.melvilia.gamesdk.login.register.RegisterDialog;
import com.melvilia.gamesdk.ui.base.BaseDialog;
import com.melvilia.gamesdk.util.DialogUtils;
import com.melvilia.gamesdk.util.LoadingDialogUtils;
import com.melvilia.gamesdk.util.ResourceUtils;
import com.melvilia.gamesdk.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginDialog extends BaseDialog {

    private ImageView clearUsernameView, clearPasswordView;
    private TextView quickRegisterView, playGameView, phoneLoginView, forgetPasswordView;
    private ImageView arrowDownView;
    private View verticalLine;
    private ListView listView;
    private EditText usernameEdit, passwordEdit;
    /**
     * Backing list for the dropdown. showAccountList clears and refills this same object instead
     * of assigning a new list, because this object is the one handed to the adapter.
     */
    private List<AccountInfo> accounts = new ArrayList<>();
    /**
     * Stays null until the first dropdown open, when showAccountList creates it, so anything using
     * it must run after showAccountList.
     */
    private RecentAccountAdapter adapter;
    private ImageView accountIcon;
    private View accountBottomLine;
    private ImageView pwdIcon;
    private View pwdBottomLine;

    public AccountLoginDialog(Context context) {
        super(context);
    }

    /**
     * Entry point used by the other login dialogs: builds a fresh instance and passes it to
     * DialogUtils.replaceDialog instead of calling show() on it directly.
     */
    public static void show(Context context) {
        AccountLoginDialog dialog = new AccountLoginDialog(context);
        DialogUtils.replaceDialog(context, dialog);
    }

    /**
     * Expects input already accepted by checkAccountInput. Shows a loading indicator with a null
     * message, then sends the credentials. The LoginCallback receives the owner context, the typed
     * password, the literal "2" and this dialog, and handles the response from there.
     */
    private void doAccountLogin(String username, String password) {
        LoadingDialogUtils.showLoadingWithMessage(getContext(), null);
        MemberApi api = new MemberApi();
        api.loginByAccount(username, password, new LoginCallback(
                getOwnerContext(),
                password,
                "2",
                this));
    }

    /**
     * Account name and password checks, shared with registration; a failed check shows its toast.
     */
    public static boolean checkAccountInput(String username, String password) {
        // Checks run in order and only the first failure is reported. For example, an empty name
        // with a 3-character password toasts only the name prompt. A 5-character password fails
        // the length test and a 6-character one passes, since the test is length < 6.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast("请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入密码");
        } else if (password.length() < 6) {
            ToastUtils.showToast("密码至少需要6位以上");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Must run after setContentView, because every findViewByName lookup reads the inflated
     * layout. It only binds views and wires listeners and fills no field contents.
     */
    private void initViews() {
        quickRegisterView = (TextView) findViewByName("quick_register_tv");
        usernameEdit = (EditText) findViewByName("username_et");
        passwordEdit = (EditText) findViewByName("password_et");
        playGameView = (TextView) findViewByName("play_game_tv");
        phoneLoginView = (TextView) findViewByName("phone_login_tv");
        clearUsernameView = (ImageView) findViewByName("clear_username_iv");
        clearPasswordView = (ImageView) findViewByName("clear_password_iv");
        listView = (ListView) findViewByName("list_view");
        forgetPasswordView = (TextView) findViewByName("forget_password_tv");
        accountIcon = (ImageView) findViewByName("account_iv");
        accountBottomLine = findViewByName("account_bottom_line");
        pwdIcon = (ImageView) findViewByName("pwd_iv");
        pwdBottomLine = findViewByName("pwd_bottom_line");
        arrowDownView = (ImageView) findViewByName("arrow_down_iv");
        verticalLine = findViewByName("vertical_line");
        playGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is used without trimming, so spaces count toward both the emptiness
                // checks and the 6-character minimum.
                String username = usernameEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                if (checkAccountInput(username, password)) {
                    doAccountLogin(username, password);
                }
            }
        });

        phoneLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the next dialog before dismissing this one. dismiss() does not fire the
                // cancel listener, so switching dialogs does not reach cancelLogin.
                PhoneLoginDialog.show(getOwnerContext());
                AccountLoginDialog.this.dismiss();
            }
        });
        clearUsernameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usernameEdit.setText("");
            }
        });

        clearPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });

        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, the clear icon shows only if the field has text. On blur it is hidden.
                // The icon and underline switch between selected and normal resources either way.
                if (hasFocus) {
                    if (usernameEdit.getText().length() > 0) {
                        clearUsernameView.setVisibility(View.VISIBLE);
                    } else {
                        clearUsernameView.setVisibility(View.GONE);
                    }
                    accountIcon.setImageResource(ResourceUtils.getDrawableRes(getContext(), "dy_login_account_sel"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorRes(getContext(), "dy_theme_blue")));
                } else {
                    clearUsernameView.setVisibility(View.GONE);
                    accountIcon.setImageResource(ResourceUtils.getDrawableRes(getContext(), "dy_login_account_normal"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorRes(getContext(), "dy_theme_line_grey")));
                }
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (passwordEdit.getText().length() > 0) {
                        clearPasswordView.setVisibility(View.VISIBLE);
                    } else {
                        clearPasswordView.setVisibility(View.GONE);
                    }
                    pwdIcon.setImageResource(ResourceUtils.getDrawableRes(getContext(), "dy_lock_select_icon"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorRes(getOwnerContext(), "dy_theme_blue")));
                } else {
                    clearPasswordView.setVisibility(View.GONE);
                    pwdIcon.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_lock_icon_normal"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResourceUtils.getColorRes(getOwnerContext(), "dy_theme_line_grey")));
                }
            }
        });

        quickRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterDialog.show(getOwnerContext());
                AccountLoginDialog.this.dismiss();
            }
        });

        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while this field has focus, so programmatic fills such
                // as restoreLastAccount leave it hidden when the field is unfocused.
                if (s != null && s.length() > 0 && usernameEdit.hasFocus()) {
                    clearUsernameView.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameView.setVisibility(View.GONE);
                }
                // Any username change closes the dropdown and blanks the password, so a saved
                // password is not left paired with a different name. Code that fills both fields
                // must therefore set the username first and the password second, or the password
                // is wiped.
                listView.setVisibility(View.GONE);
                arrowDownView.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_login_arrow_down"));
                passwordEdit.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0 && passwordEdit.hasFocus()) {
                    clearPasswordView.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        arrowDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the dropdown, and the arrow drawable tracks whether the list is open.
                if (listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                    arrowDownView.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_login_arrow_down"));
                } else {
                    // showAccountList must run first: it reloads stored accounts and creates the
                    // adapter on the first open, and adjustListHeight would otherwise be called on
                    // a null adapter.
                    showAccountList();
                    adapter.adjustListHeight(listView);
                    listView.setVisibility(View.VISIBLE);
                    arrowDownView.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_login_arrow_up_icon"));
                }
            }
        });

        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the forgot-password flow reports a name and new password, the stored
                // password is updated. The fields are then refilled through restoreLastAccount,
                // which takes the first row queryUsers returns rather than the row just updated.
                ForgetPwdDialog.show(getOwnerContext(), new ForgetPwdDialog.OnAccountAddedListener() {
                    @Override
                    public void onAccountAdded(String username, String password) {
                        UserInfoDao.getInstance(getContext()).updatePassword(username, password);
                        restoreLastAccount();
                    }
                });
            }
        });
        // Fires on cancel but not on a plain dismiss(), so the dialog switches above never report
        // an abandoned login.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SdkCore.getInstance().cancelLogin();
            }
        });
    }

    /**
     * Prefills from the first account queryUsers(null) returns and moves each cursor to the end of
     * its field. With a null or empty result, the arrow and divider are hidden so no empty
     * dropdown can be opened. The username is set before the password because the username watcher
     * clears the password.
     */
    private void restoreLastAccount() {
        List<AccountInfo> users = UserInfoDao.getInstance(getContext()).queryUsers(null);
        if (users != null && users.size() > 0) {
            AccountInfo info = users.get(0);
            usernameEdit.setText(info.getUsername());
            passwordEdit.setText(info.getPassword());
            usernameEdit.setSelection(usernameEdit.getText().length());
            passwordEdit.setSelection(passwordEdit.getText().length());
            arrowDownView.setVisibility(View.VISIBLE);
            verticalLine.setVisibility(View.VISIBLE);
        } else {
            arrowDownView.setVisibility(View.GONE);
            verticalLine.setVisibility(View.GONE);
        }
    }

    private void showAccountList() {
        List<AccountInfo> infos = UserInfoDao.getInstance(getContext()).queryUsers(null);
        // Reloads from storage on every open, so deletions and newly saved accounts appear. The
        // list object is refilled in place rather than replaced.
        accounts.clear();
        accounts.addAll(infos);
        if (adapter == null) {
            // The final argument 0 is the adapter's mode; the phone dialog passes 1.
            adapter = new RecentAccountAdapter(getOwnerContext(), accounts, 0);
            listView.setAdapter(adapter);
            adapter.setOnAccountActionListener(new RecentAccountAdapter.AccountActionListener() {
                @Override
                public void onDelete(int position, AccountInfo info) {
                    // If the deleted account is the one shown in the username field, both fields
                    // are cleared.
                    if (info.getUsername().equals(usernameEdit.getText().toString())) {
                        usernameEdit.setText("");
                        passwordEdit.setText("");
                    }
                    UserInfoDao.getInstance(getContext()).removeUser(info);
                    listView.setVisibility(View.GONE);
                    // Re-queries after the removal to decide whether the arrow stays. Deleting the
                    // last account hides it together with the divider. The list is closed in every
                    // case, so the next open reloads it.
                    if (UserInfoDao.getInstance(getContext()).queryUsers(null).size() > 0) {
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
                    // Username before password for the same reason as in restoreLastAccount:
                    // setting the username runs the watcher that blanks the password and closes
                    // the list.
                    usernameEdit.setText(info.getUsername());
                    passwordEdit.setText(info.getPassword());
                    usernameEdit.setSelection(usernameEdit.getText().length());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                    listView.setVisibility(View.GONE);
                    arrowDownView.setImageResource(ResourceUtils.getDrawableRes(getOwnerContext(), "dy_login_arrow_down"));
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
        // Passes the current username so the adapter can mark the matching row. This runs on every
        // open, not only when the adapter is first created.
        adapter.setSelectedUsername(usernameEdit.getText().toString());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before initViews looks up views. restoreLastAccount runs last so
        // its fills go through watchers that are already registered.
        setContentView(ResourceUtils.getLayoutRes(getContext(), "dy_login_with_account_activity"));
        initViews();
        restoreLastAccount();
    }
}
