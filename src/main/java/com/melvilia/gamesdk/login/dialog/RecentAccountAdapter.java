/*
 * List adapter for recently used accounts. Each row shows the username or the phone, depending on
 * displayType, and highlights the row matching selectedUsername. Taps go to the listener: a row
 * tap calls onSelect, and the clear icon first asks for confirmation and then calls onDelete. The
 * adapter keeps the list it was given and reads it directly for count, items and rows.
 * adjustListHeight caps the list view at four rows tall.
 */
package com.melvilia.gamesdk.login.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.util.DialogUtils;
import com.melvilia.gamesdk.util.ResourceUtils;
import com.melvilia.gamesdk.account.AccountInfo;

import java.util.List;

/**
 * @desc 最近登录账号适配器
 * <p>
 */
public class RecentAccountAdapter extends BaseAdapter {

    /**
     * Read directly by getCount, getAccount and getView. The adapter never adds to or removes from
     * it.
     */
    private List<AccountInfo> accounts;
    private Context context;
    private String selectedUsername;
    private AccountActionListener listener;
    private int displayType; // 0 - 用户名   其他 - 手机号

    public RecentAccountAdapter(Context context, List<AccountInfo> accounts, int displayType) {
        this.displayType = displayType;
        this.context = context;
        // The reference is stored as given, so later changes the caller makes to the list show
        // here once the view refreshes.
        this.accounts = accounts;

    }

    /**
     * 通过索引获取指定账户
     */
    public AccountInfo getAccount(int position) {
        return this.accounts.get(position);
    }

    /**
     * Makes the list view four rows tall at most, using the first row as the height of each row.
     * If the list view's adapter is this one and the list is empty, getView(0) fails and the catch
     * leaves the height unchanged.
     */
    public void adjustListHeight(ListView listView) {
        try {
            ListAdapter adapter = listView.getAdapter();
            if (adapter != null) {
                View listItem = adapter.getView(0, null, listView);
                // measure(0, 0) passes an unspecified spec, so the row reports its natural height.
                listItem.measure(0, 0);
                int itemHeight = listItem.getMeasuredHeight();

                ViewGroup.LayoutParams params = listView.getLayoutParams();
                int itemCount = adapter.getCount();
                // Four rows or fewer just wrap their content. Six rows of 48 px, for example, give
                // 4 × 48 = 192 px, and the rest scroll.
                if (itemCount <= 4) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (itemCount > 4) {
                    params.height = itemHeight * 4;
                }
                listView.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnAccountActionListener(AccountActionListener listener) {
        this.listener = listener;
    }

    public void setSelectedUsername(String selectedUsername) {
        this.selectedUsername = selectedUsername;
    }

    @Override
    public int getCount() {
        return this.accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reused rows keep their old listeners until the ones below replace them, and they do on
        // every call, so each row acts on its current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutRes(context, "dy_login_recent_accounts_item"), null);
        }
        TextView usernameTv = convertView.findViewById(ResourceUtils.getIdRes(context, "user_name_tv"));
        final ImageView clearIv = convertView.findViewById(ResourceUtils.getIdRes(context, "clear_username_iv"));
        // Display mode 0 shows the username, and any other value shows the phone.
        final AccountInfo accountInfo = accounts.get(position);

        String displayValue;
        if (displayType == 0) {
            displayValue = accountInfo.getUsername();
        } else {
            displayValue = accountInfo.getPhone();
        }
        usernameTv.setText(displayValue);

        // Compares whatever is displayed, so in phone mode the phone number is what gets matched
        // against selectedUsername. An empty value is never highlighted.
        if (!TextUtils.isEmpty(displayValue) && displayValue.equals(selectedUsername)) {
            usernameTv.setTextColor(context.getResources().getColor(ResourceUtils.getColorRes(context, "dy_theme_blue")));
        } else {
            usernameTv.setTextColor(context.getResources().getColor(ResourceUtils.getColorRes(context, "dy_theme_grey_dark")));
        }

        // This value is captured for the confirmation text, so in phone mode the dialog names the
        // phone number.
        final String deleteUsername = displayValue;
        clearIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onDelete is called only from the confirm button. Cancel has no handler, and the
                // adapter itself removes nothing.
                DialogUtils.showTwoButtonDialog(context, "你确定要删除账号<br/>" + deleteUsername, "删除",
                        "取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onDelete(position, accountInfo);
                                }
                            }
                        }, null);
            }
        });

        // A tap anywhere on the row, apart from the clear icon, which has its own listener,
        // reports onSelect with the row's position and account.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(position, accountInfo);
                }
            }
        });

        return convertView;
    }

    /**
     * 账户操作监听接口
     */
    public interface AccountActionListener {
        /**
         * The index is the row position in the adapter's list when the row was last bound.
         */
        void onSelect(int index, AccountInfo accountInfo);

        void onDelete(int index, AccountInfo accountInfo);
    }

}
