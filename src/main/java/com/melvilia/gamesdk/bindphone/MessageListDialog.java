/*
 * Shows the message-list layout with only a close button wired. show() hands a new instance to
 * DialogUtils.replaceDialog, and the button calls BaseDialog's close(). No dismiss listener is
 * set, so closing it does not refresh the account panel.
 */
package com.melvilia.gamesdk.bindphone;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvilia.gamesdk.ui.base.BaseDialog;
import com.melvilia.gamesdk.util.DialogUtils;
import com.melvilia.gamesdk.util.ResourceUtils;

public class MessageListDialog extends BaseDialog{

    private ImageView closeButton;

    public MessageListDialog(Context context) {
        super(context);
    }

    public static void show(Context context) {
        MessageListDialog dialog = new MessageListDialog(context);
        DialogUtils.replaceDialog(context, dialog);
    }

    private void initViews(){
        closeButton = (ImageView) findViewByName("close_iv");
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutRes(getContext(), "dy_floating_msg_list_layout"));

        // initViews() must follow setContentView so that close_iv can be found.
        initViews();
    }

}
