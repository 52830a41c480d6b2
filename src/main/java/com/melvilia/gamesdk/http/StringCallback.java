/*
 * Base for request callbacks: cancel and finish events do nothing unless overridden, while success
 * and error must be implemented.
 */
package com.melvilia.gamesdk.http;

import org.xutils.common.Callback;

public abstract class StringCallback<T> implements Callback.CommonCallback<T>{
    @Override
    public void onFinished() {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public abstract void onSuccess(T t);

    @Override
    public abstract void onError(Throwable ex, boolean isOnCallback);
}
