/*
 * Base dialog that takes its theme from the style resource named DyDialogStyle, found by name
 * through ResourceUtils, starts with outside-touch cancel turned off, and looks up views by id
 * name instead of generated constants.
 */
package com.melvilia.gamesdk.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.melvilia.gamesdk.util.ResourceUtils;

public class BaseDialog extends Dialog {

    /**
     * Kept because Dialog.getContext() returns a themed wrapper around this context, not the
     * context passed in.
     */
    private Context ownerContext;

    public BaseDialog(Context context) {
        super(context, ResourceUtils.getStyleRes(context, "DyDialogStyle"));
        ownerContext = context;
        setCanceledOnTouchOutside(false);
    }

    public Context getOwnerContext() {
        return ownerContext;
    }

    public View findViewByName(String viewIdName) {
        int viewId = ResourceUtils.getIdRes(getContext(), viewIdName);
        return findViewById(viewId);
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public Context getDisplayContext() {
        return getContext();
    }

    public void close() {
        dismiss();
    }
}
