/*
 * Gives the SDK's activities their own Context and Activity accessors, and view lookup by resource
 * name instead of a generated id.
 */
package com.melvilia.gamesdk.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.melvilia.gamesdk.util.ResourceUtils;

public class BaseActivity extends Activity {

    public Context getOwnerContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * The name is resolved to an id through ResourceUtils on each call, then looked up with
     * findViewById.
     */
    public View findViewByName(String viewIdName) {
        return findViewById(ResourceUtils.getIdRes(this, viewIdName));
    }
}
