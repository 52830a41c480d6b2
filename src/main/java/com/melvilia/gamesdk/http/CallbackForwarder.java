/*
 * Wraps a caller's StringCallback so success bodies and errors from each HttpClient request are
 * logged under the "json" tag before being passed on. Every event is forwarded only when the
 * delegate is non-null, so a request may be sent with a null callback.
 */
package com.melvilia.gamesdk.http;

import org.xutils.common.Callback;
import com.melvilia.gamesdk.util.LogUtils;

public class CallbackForwarder extends StringCallback<String> {
    public StringCallback delegate;
    public CallbackForwarder(final StringCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFinished() {
        if(delegate!=null) {
            delegate.onFinished();
        }
    }
    @Override
    public void onCancelled(final Callback.CancelledException e) {
        if(delegate!=null) {
            delegate.onCancelled(e);
        }
    }

    @Override
    public void onSuccess(final String result) {

        LogUtils.printLog("json", "请求地址返回 = " + result);
        if(delegate!=null) {
            delegate.onSuccess(result);
        }
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        // Errors are logged in HttpErrors' "(code = N) message" form.
        LogUtils.printLog("json", "请求地址返回 = " + HttpErrors.getErrorDescription(throwable));
        if(delegate!=null) {
            delegate.onError(throwable, isOnCallback);
        }
    }
}
