package com.melvilia.gamesdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.account.UserSession;
import com.melvilia.gamesdk.ui.base.BaseActivity;
import com.melvilia.gamesdk.http.HttpErrors;
import com.melvilia.gamesdk.http.StringCallback;
import com.melvilia.gamesdk.util.DeviceUtils;
import com.melvilia.gamesdk.util.JsonUtils;
import com.melvilia.gamesdk.util.LoadingDialogUtils;
import com.melvilia.gamesdk.util.LogUtils;
import com.melvilia.gamesdk.util.MoneyFormatter;
import com.melvilia.gamesdk.util.ResourceUtils;
import com.melvilia.gamesdk.util.ToastUtils;
import com.melvilia.gamesdk.core.SdkCore;
import com.melvilia.gamesdk.alipay.AlipayManager;
import com.melvilia.gamesdk.order.OrderApi;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.OnPayCallback;
import com.melvilia.gamesdk.openapi.PAY_TYPE;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付界面
 */
public final class PayActivity extends BaseActivity {

    private WebView webView;
    private ImageView closeButton;
    private ImageView wechatCheckbox;
    private ImageView alipayCheckbox;
    private TextView payNowText;

    private View parentLayout;
    private View wechatLayout;
    private View alipayLayout;
    private View otherPayLayout;

    private TextView gameNameText;
    private TextView productText;
    private TextView payAmountText;
    private ImageView gameIconView;

    /**
     * Set once a WEIXIN pay page is loaded; onResume uses it to run one order query when the user
     * returns to this screen.
     */
    private boolean waitingForResult;
    /**
     * Defaults to ALIPAY, so cancelPay from back or close reports ALIPAY if nothing was submitted
     * yet; submitPayment overwrites it from the checkbox state.
     */
    private PAY_TYPE payType = PAY_TYPE.ALIPAY;
    /**
     * Filled from the intent extra; a successful placeOrder reply later stores the order number in
     * it through setOrderId.
     */
    private DyPayInfo payInfo;

    /**
     * Created lazily in queryOrder, binding to the looper of the thread that first calls it, which
     * is the main thread when called from onResume.
     */
    private Handler handler;


    /**
     * 启动充值界面
     *
     * @param context 上下文
     * @param payInfo 充值信息
     */
    public static void start(Context context, DyPayInfo payInfo) {
        // Each guard shows a toast and returns without starting the screen, so a logged-out user,
        // a null payInfo or an amount of 0 or less never reaches PayActivity; e.g. an amount of 0
        // fails the third check.
        if (!UserSession.getInstance().isLoggedIn()) {
            ToastUtils.showToast("请先登录");
            return;
        }

        if (payInfo == null) {
            ToastUtils.showToast("支付信息为空");
            return;
        }

        if (payInfo.getAmount() <= 0) {
            ToastUtils.showToast("支付金额不能小于零");
            return;
        }

        // payInfo travels as a Serializable extra under "DY_PAY_INFO", the key loadPayInfo reads;
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
        Intent payIntent = new Intent(context, PayActivity.class);
        payIntent.putExtra("DY_PAY_INFO", payInfo);
        payIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(payIntent);

        // The enter animation can only be turned off when the caller is an Activity; finish()
        // turns off the exit animation the same way.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * 配备webView
     *
     * @param webView 要配置的WebView
     */
    public static void configureWebView(WebView webView) {
        // Public and static, so the same settings can be applied to any WebView, not only this
        // screen's.
        WebSettings settings = webView.getSettings();
        // setMixedContentMode exists from API 21; from there on, http content inside an https page
        // is blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        // A fixed text zoom of 100 keeps the pay page text independent of the system font scale.
        settings.setTextZoom(100);

        //启动缓存
        settings.setAppCacheMaxSize(10 * 1024 * 1024);
        settings.setAppCacheEnabled(true);
        //允许加载文件
        settings.setAllowFileAccess(true);
        settings.setSavePassword(false);
        //允许图片加载
        settings.setLoadsImagesAutomatically(true);
    }

    /**
     * Holds the Referer header for WEIXIN pay pages; it is built on the first WEIXIN order and
     * reused by later ones in this instance.
     */
    private Map<String, String> extraHeaders;

    /**
     * Wraps a result as code, message and data, where data is payInfo.toJsonObject(); e.g. code
     * "0" and message "ok" give {"code":"0","message":"ok","data":{...}}. Any exception, including
     * one from a null payInfo, is printed and null is returned, and callers pass that null to
     * dispatchPayResult as is.
     */
    private String buildResultJson(String code, String msg, DyPayInfo payInfo) {
        String finalResult = null;
        try {
            JSONObject resultObject = new JSONObject();
            resultObject.put("code", code);
            resultObject.put("message", msg);
            resultObject.put("data", payInfo.toJsonObject());
            finalResult = resultObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finalResult;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before initWebView and refreshPayInfoViews use them,
        // and payInfo must be loaded before refreshPayInfoViews reads it.
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutRes(this, "dy_pay_activity_new"));
        bindViews();
        initWebView();
        loadPayInfo();
        refreshPayInfoViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because loadPayInfo reads getIntent(); without it the new extra
        // would be ignored and the old pay info shown again.
        setIntent(intent);
        loadPayInfo();
        refreshPayInfoViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before querying, so one resume triggers one query; a resume while
        // the order id is still empty leaves the flag set, so a later resume can query.
        if (waitingForResult) {
            if (!TextUtils.isEmpty(payInfo.getOrderId())) {
                waitingForResult = false;
                queryOrder(payType, payInfo.getOrderId());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the screen first, then the cancel is reported for the
        // current payType.
        super.onBackPressed();
        SdkCore.getInstance().cancelPay(payType);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Shows a loading dialog and waits 6000 ms before calling queryPayState; the dialog covers
     * that wait and both callbacks dismiss it.
     */
    private void queryOrder(final PAY_TYPE payType, final String orderId) {
        if (handler == null) {
            handler = new Handler();
        }
        LoadingDialogUtils.showLoadingWithMessage(getActivity(), "订单查询中...");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OrderApi api = new OrderApi();
                api.queryPayState(payType, orderId, new StringCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.printLog("PayActivity", "result = " + result);
                        LoadingDialogUtils.dismissLoading();
                        // Every reply, success or not, is wrapped with the server's code and
                        // message plus payInfo and sent to SdkCore; only a success reply also
                        // closes the screen.
                        String finalResult = buildResultJson(JsonUtils.getCode(result), JsonUtils.getMessage(result), payInfo);
                        SdkCore.getInstance().dispatchPayResult(payType, finalResult);
                        if (JsonUtils.isSuccess(result)) {
                            ToastUtils.showToast(JsonUtils.getMessage(result));
                            //支付成功，关闭充值界面
                            finish();
                        } else {
                            ToastUtils.showToast(JsonUtils.getCodeAndMessage(result));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.printLog("PayActivity", "result = " + HttpErrors.getErrorDescription(ex));
                        LoadingDialogUtils.dismissLoading();
                        ToastUtils.showToast(HttpErrors.getErrorDescription(ex));
                        // Network or HTTP failures are reported with the code and message from
                        // HttpErrors, and the screen stays open.
                        String finalResult = buildResultJson(HttpErrors.getErrorCode(ex), HttpErrors.getErrorMessage(ex), payInfo);
                        SdkCore.getInstance().dispatchPayResult(payType, finalResult);
                    }
                });
            }
        }, 6000);
    }


    private void loadPayInfo() {
        // Without the extra, payInfo keeps its previous value, which is null on first creation.
        if (getIntent() != null && getIntent().hasExtra("DY_PAY_INFO")) {
            payInfo = (DyPayInfo) getIntent().getSerializableExtra("DY_PAY_INFO");
        }
    }

    private void bindViews() {
        closeButton = findViewById(ResourceUtils.getIdRes(this, "close_iv"));
        wechatCheckbox = findViewById(ResourceUtils.getIdRes(this, "wechat_checkbox"));
        alipayCheckbox = findViewById(ResourceUtils.getIdRes(this, "alipay_checkbox"));
        payNowText = findViewById(ResourceUtils.getIdRes(this, "pay_now_tv"));

        parentLayout = findViewById(ResourceUtils.getIdRes(this, "parent_layout"));
        wechatLayout = findViewById(ResourceUtils.getIdRes(this, "wechat_pay_layout"));
        alipayLayout = findViewById(ResourceUtils.getIdRes(this, "alipay_pay_layout"));
        otherPayLayout = findViewById(ResourceUtils.getIdRes(this, "other_pay_layout"));

        gameNameText = findViewById(ResourceUtils.getIdRes(this, "game_name_tv"));
        payAmountText = findViewById(ResourceUtils.getIdRes(this, "pay_amount_tv"));
        gameIconView = findViewById(ResourceUtils.getIdRes(this, "game_icon_iv"));
        productText = findViewById(ResourceUtils.getIdRes(this, "product_tv"));


        // The chosen method lives only in checkbox visibility: selecting a row shows its checkbox
        // and highlight and hides the other's, and submitPayment reads that visibility back.
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getActivity(), "dy_pay_item_selected"));
                wechatCheckbox.setVisibility(View.VISIBLE);
                alipayCheckbox.setVisibility(View.GONE);
                alipayLayout.setBackgroundResource(0);
            }
        });

        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayLayout.setBackgroundResource(ResourceUtils.getDrawableRes(getActivity(), "dy_pay_item_selected"));
                alipayCheckbox.setVisibility(View.VISIBLE);
                wechatCheckbox.setVisibility(View.GONE);
                wechatLayout.setBackgroundResource(0);
            }
        });

        otherPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast("该功能正在研发中...");
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the screen, then reports the cancel with the current payType, as the
                // back button does.
                PayActivity.this.finish();
                SdkCore.getInstance().cancelPay(payType);
            }
        });

        payNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayment();
            }
        });
    }

    private void refreshPayInfoViews() {
        gameNameText.setText(DeviceUtils.getAppName());
        // When the product intro is empty, the text falls back to a recharge label built from the
        // formatted amount; the same formatted amount fills the amount label and the pay button.
        if (!TextUtils.isEmpty(payInfo.getProductInro())) {
            productText.setText(payInfo.getProductInro());
        } else {
            productText.setText("充值" + MoneyFormatter.formatAmount(payInfo.getAmount()) + "元");
        }
        payAmountText.setText(MoneyFormatter.formatAmount(payInfo.getAmount()) + "元");

        gameIconView.setBackgroundDrawable(DeviceUtils.getAppIcon(getApplicationContext(), getApplication().getPackageName()));
        payNowText.setText("支付" + MoneyFormatter.formatAmount(payInfo.getAmount()) + "元");
    }

    /**
     * 初始化webView
     */
    private void initWebView() {
        webView = findViewById(ResourceUtils.getIdRes(this, "web_view"));
        configureWebView(webView);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                Log.i("json", "weixin Url = " + url);
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("weixin://wap/pay?")) {
                        try {
                            // shouldOverrideUrlLoading runs on the main thread, so runOnUiThread
                            // runs the runnable at once, and a failing startActivity throws inside
                            // this try and reaches the catch below.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    //这个动作用于启动微信
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                }
                            });
                            webView.loadUrl("");
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // No app takes the link: the user is told, and the WebView leaves it.
                            ToastUtils.showToast("请先安装微信客户端");
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * 提交支付
     */
    private void submitPayment() {
        // If neither checkbox is visible, the user is asked to choose and nothing is sent.
        if (wechatCheckbox.getVisibility() != View.VISIBLE && alipayCheckbox.getVisibility() != View.VISIBLE) {
            ToastUtils.showToast("请至少选择一种支付方式");
            return;
        }

        // WEIXIN is tested first, so it wins if both checkboxes are visible.
        if (wechatCheckbox.getVisibility() == View.VISIBLE) {
            payType = PAY_TYPE.WEIXIN;
        } else if (alipayCheckbox.getVisibility() == View.VISIBLE) {
            payType = PAY_TYPE.ALIPAY;
        }

        if (payInfo == null) {
            ToastUtils.showToast("支付信息为空，请关闭重试");
        }

        // WEIXIN orders need an amount of at least 100: 99 shows a toast and stops, 100 goes on.
        // ALIPAY has no lower bound here beyond the check in start.
        if (payType == PAY_TYPE.WEIXIN && payInfo.getAmount() < 100) {
            ToastUtils.showToast("微信支付至少1元起付");
            return;
        }

        // This dialog is dismissed on the ALIPAY path, on a rejected reply and on error; on the
        // WEIXIN path it stays up while the page loads.
        LoadingDialogUtils.showLoadingWithMessage(PayActivity.this, "正在请求示例安全支付...");
        OrderApi api = new OrderApi();
        api.placeOrder(payType, payInfo, new StringCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtils.isSuccess(result)) {
                    // The data object supplies payString, handed to the WebView or to
                    // AlipayManager, and orderNum, saved in payInfo so onResume can query it
                    // later.
                    JSONObject jsonObject = JsonUtils.parseData(result);
                    String payString = jsonObject.optString("payString");
                    payInfo.setOrderId(jsonObject.optString("orderNum"));
                    if (payType == PAY_TYPE.WEIXIN) {
                        // 微信支付
                        //添加请求头Referer
                        if (extraHeaders == null) {
                            // The Referer is sent with the WEIXIN pay page request, and both
                            // branches load the page with the same map.
                            extraHeaders = new HashMap<String, String>();
                            extraHeaders.put("Referer", "https://api.paysdk.example/");
                            webView.loadUrl(payString, extraHeaders);
                        } else {
                            webView.loadUrl(payString, extraHeaders);
                        }
                        // Makes the next onResume fetch the order state.
                        waitingForResult = true;
                    } else if (payType == PAY_TYPE.ALIPAY) {
                        // 取消进度框
                        LoadingDialogUtils.dismissLoading();
                        // The AlipayManager result is forwarded to SdkCore unchanged; the screen
                        // closes only when its code is "0", so the user can choose again on any
                        // other code.
                        AlipayManager.getInstance().pay(PayActivity.this, payInfo, payString, new OnPayCallback() {
                            @Override
                            public void onPayCallback(PAY_TYPE payType, String resultData) {
                                SdkCore.getInstance().dispatchPayResult(payType, resultData);
                                if ("0".equals(JsonUtils.getCode(resultData))) {
                                    finish();
                                }
                            }
                        });
                    }
                } else {
                    LoadingDialogUtils.dismissLoading();
                    ToastUtils.showToast(JsonUtils.getCodeAndMessage(result));
                    // A rejected order is shown as a toast, reported to SdkCore with the server's
                    // code and message, and the screen stays open.
                    String finalResult = buildResultJson(JsonUtils.getCode(result), JsonUtils.getMessage(result), payInfo);
                    SdkCore.getInstance().dispatchPayResult(payType, finalResult);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingDialogUtils.dismissLoading();
                // Unlike the rejected-reply branch, no toast is shown; the dialog is dismissed and
                // the error result is dispatched.
                String finalResult = buildResultJson(HttpErrors.getErrorCode(ex), HttpErrors.getErrorMessage(ex), payInfo);
                SdkCore.getInstance().dispatchPayResult(payType, finalResult);
            }
        });
    }
}
