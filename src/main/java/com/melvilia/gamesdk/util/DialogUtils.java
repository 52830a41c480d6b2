/*
 * Builds dialogs from layout and style resources looked up by name through ResourceUtils, each
 * layout inflated unattached and set as wrap-content content. showAutoLoginDialog,
 * showSuccessDialog and replaceDialog keep the shown dialog in the static currentDialog and
 * dismiss the previous one first through dismissSafely. showTwoButtonDialog neither dismisses nor
 * replaces currentDialog. Each builder returns null on a null context or any exception.
 */
package com.melvilia.gamesdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressWarnings("all")
public class DialogUtils {
    // 当前显示的对话框
    public static Dialog currentDialog;

    /**
     * 显示自动登录弹窗
     */
    public static Dialog showAutoLoginDialog(Context activity, String msg, final OnClickListener listener) {
        if (activity == null) {
            return null;
        }

        try {

            // On the first call currentDialog is null; when the context is a live Activity, the
            // resulting exception is caught inside dismissSafely.
            dismissSafely(activity, currentDialog);

            int id = ResourceUtils.getLayoutRes(activity, "dy_login_auto_layout");
            // Inflated with no parent, so the root's size comes from the wrap-content params given
            // to setContentView.
            View alertView = LayoutInflater.from(activity).inflate(id, null);


            int idStyle = ResourceUtils.getStyleRes(activity, "DyDialogStyle");

            // currentDialog is not cleared on dismiss, so it can point at a closed dialog until
            // the next show replaces it.
            currentDialog = new Dialog(activity, idStyle);
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.setContentView(alertView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tvMsg = alertView.findViewById(ResourceUtils.getIdRes(activity, "welcome_tv"));
            TextView tvSwitch = alertView.findViewById(ResourceUtils.getIdRes(activity, "switch_tv"));

            // The message is read as HTML, so tags such as <b> are rendered.
            tvMsg.setText(Html.fromHtml(msg));

            // Only forwards the click; the dialog stays open until something else dismisses it.
            tvSwitch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });

            currentDialog.show();
            return currentDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 关闭dialog，仅当context为未结束的Activity且dialog正在显示时才关闭
     */
    public static void dismissSafely(Context activity, Dialog dialog) {
        // A context that is not an Activity, such as the application context, makes this do
        // nothing; a null dialog throws inside the try and is only logged.
        try {
            if (activity != null && activity instanceof Activity) {
                if (((Activity) activity).isFinishing()) return;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void replaceDialog(Context context, Dialog dialog) {
        try {
            // The new dialog is stored before show, so it stays as currentDialog even if show
            // throws.
            dismissSafely(context, currentDialog);

            DialogUtils.currentDialog = dialog;
            DialogUtils.currentDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as showAutoLoginDialog, but it leaves the outside-touch setting as the style gives
     * it and has no click handler; the text goes to message_tv as HTML.
     */
    public static Dialog showSuccessDialog(Context activity, final String msg) {
        if (activity == null) {
            return null;
        }

        try {
            dismissSafely(activity, currentDialog);

            int id = ResourceUtils.getLayoutRes(activity, "dy_login_auto_success_layout");
            View alertView = LayoutInflater.from(activity).inflate(id, null);


            int idStyle = ResourceUtils.getStyleRes(activity, "DyDialogStyle");

            currentDialog = new Dialog(activity, idStyle);
            currentDialog.setContentView(alertView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tvMsg = alertView.findViewById(ResourceUtils.getIdRes(activity, "message_tv"));

            tvMsg.setText(Html.fromHtml(msg));

            currentDialog.show();
            return currentDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Empty message or label arguments keep the text set in the layout.
     */
    public static Dialog showTwoButtonDialog(Context context, final String message, String positiveLabel, String negativeLabel,
                                             final OnClickListener positiveListener, final OnClickListener negativeListener) {
        if (context == null) {
            return null;
        }
        try {
            int id = ResourceUtils.getLayoutRes(context, "dy_common_two_btn_dialog");
            View alertView = LayoutInflater.from(context).inflate(id, null);


            int idStyle = ResourceUtils.getStyleRes(context, "DyDialogStyle");

            final Dialog twoBtnDialog = new Dialog(context, idStyle);
            twoBtnDialog.setCanceledOnTouchOutside(false);
            twoBtnDialog.setContentView(alertView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tvMsg = alertView.findViewById(ResourceUtils.getIdRes(context, "message_tv"));
            TextView tvTwoBtnCancel = alertView.findViewById(ResourceUtils.getIdRes(context, "cancel_tv"));
            TextView tvTwoBtnOk = alertView.findViewById(ResourceUtils.getIdRes(context, "ok_tv"));


            if (!TextUtils.isEmpty(message)) {
                tvMsg.setText(Html.fromHtml(message));
            }
            if (!TextUtils.isEmpty(positiveLabel)) {
                tvTwoBtnOk.setText(Html.fromHtml(positiveLabel));
            }
            if (!TextUtils.isEmpty(negativeLabel)) {
                tvTwoBtnCancel.setText(Html.fromHtml(negativeLabel));
            }

            tvTwoBtnOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button dismisses the dialog before calling its listener; with a null
                    // listener the click only closes it.
                    twoBtnDialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                }
            });

            tvTwoBtnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    twoBtnDialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                }
            });

            twoBtnDialog.show();
            return twoBtnDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
