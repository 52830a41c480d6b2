package com.melvilia.gamesdk.util;

import android.content.Context;

import com.melvilia.gamesdk.common.view.LoadingProgressDialog;

@SuppressWarnings("all")
public class LoadingDialogUtils {
    /**
     * One shared dialog, bound to the context of the showLoading call that built it; later
     * contexts are ignored while it shows, and a dialog no longer showing is built anew.
     */
    private static LoadingProgressDialog loadingDialog;

    public static void dismissLoading() {
        try{
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // The reference is cleared only if the dialog was showing; one that is not showing
                // stays cached until showLoading replaces it.
                loadingDialog = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void showLoading(Context context) {

        try{
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingProgressDialog(context);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void showLoadingWithMessage(Context context, String msg) {

        try{
            showLoading(context);
            // The message is set after show, on the shared instance.
            loadingDialog.setMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
