/*
 * Progress dialog whose optional message can be set before or after the dialog is created.
 * setMessage() keeps the text in messageStr and writes it to messageTv at once if that view
 * exists. Otherwise onCreate() applies it through initData() once initView() has found the view.
 * Touches outside the dialog do not cancel it.
 */
package com.melvilia.gamesdk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.melvilia.gamesdk.util.ResourceUtils;

public class LoadingProgressDialog extends Dialog {

    private TextView messageTv;
    private String messageStr;

    public LoadingProgressDialog(Context context) {
        super(context, ResourceUtils.getStyleRes(context, "DyDialogStyle"));
    }

    private void initData() {
        if (messageStr != null && messageTv != null) {
            messageTv.setText(messageStr);
        }
    }

    private void initView() {
        messageTv = findViewById(ResourceUtils.getIdRes(getContext(), "message_tv"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutRes(getContext(), "dy_loaing_progress_bar_layout"));
        setCanceledOnTouchOutside(false);
        initView();
        initData();
    }

    public void setMessage(String message) {
        // Null or empty messages are ignored, and any earlier text stays.
        if (!TextUtils.isEmpty(message)) {
            this.messageStr = message;
            // before onCreate the message is applied later by initData()
            if (messageTv != null) {
                messageTv.setText(messageStr);
            }
        }
    }
}
