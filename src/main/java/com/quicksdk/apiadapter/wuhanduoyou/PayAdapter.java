/*
 * Bridges a QuickSDK pay request to SdkCore's payment and reports the outcome through QuickSDK's
 * pay notifier. pay stores the order id and OrderInfo in fields, records the role info and builds
 * a DyPayInfo from the order and role. It also passes SdkCore a callback that parses the JSON
 * result: code "0" leads to paySuccessed, any other code to payFailed with the code and message.
 * The notifier methods read the stored fields, so they always refer to the most recent pay call.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.melvilia.gamesdk.core.SdkCore;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.OnPayCallback;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import org.json.JSONObject;

/**
 * 支付回调
 * 
 */
public class PayAdapter implements IPayAdapter {

	private String logTag = "";
	private OrderInfo orderInfo;
	/**
	 * Order id from the last pay call; getOrderId falls back to OrderInfo's cp order id when this
	 * is null or empty.
	 */
	private String payOrderId;

	public static PayAdapter getInstance() {
		return AdapterHolder.instance;
	}

	public PayAdapter() {
		logTag = ActivityAdapter.logTag;
	}
/**
 * Callback address built from the configured channel type followed by the product code.
 */
public String getCallbackURL() {
		
		// 返回支付回调地址：渠道类型/产品代码

		return "http://callback.sdk.quicksdk.net/callback/" + AppConfig.getInstance().getChannelType() + "/" + AppConfig.getInstance().getProductCode();
	}

	@Override
	public String getPayParams() {
		return null;
	}

	@Override
	public void pay(Activity activity, String cpOrderId, String extrasParams,
			OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
		Log.d(logTag, "pay");
		// A null order is reported as a failure before any field is assigned, so the fields keep
		// the previous order's values.
		if (orderInfo == null) {
			Log.e(logTag, "pay orderInfo is null error, return");
			payFailed("没有订单信息");
			return;
		}
		payOrderId = cpOrderId;
		this.orderInfo = orderInfo;
		
		//设置游戏角色信息
		try {
			// From here on any exception, for example a null gameRoleInfo reaching getGameRoleID,
			// is caught below and reported as a pay failure.
			CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
			
			DyPayInfo payInfo = new DyPayInfo();
			payInfo.setGameOrderId(System.currentTimeMillis() + "");
			payInfo.setGameOrderId(getOrderId());

			// Converted to hundredths, e.g. 6.0 becomes 600. Rounded, so 0.29 (28.999... once
			// multiplied) becomes 29.
			payInfo.setAmount(Math.round(orderInfo.getAmount() * 100));

			payInfo.setRoleId(gameRoleInfo.getGameRoleID());
			payInfo.setTurn(0);
			payInfo.setRoleName(gameRoleInfo.getGameRoleName());
			
			payInfo.setProductId(orderInfo.getGoodsID());
			payInfo.setProductInro(orderInfo.getGoodsName());
			SdkCore.getInstance().pay(activity, payInfo, new OnPayCallback() {
				@Override
				public void onPayCallback(PAY_TYPE paytype, String info) {
					// Only "code" and "message" are read. optString yields an empty string for a
					// missing key, so a result without a code counts as a failure, while
					// unparsable JSON is only printed and reaches no notifier.
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(info);
						String code = jsonObject.optString("code");
						String message = jsonObject.optString("message");

						if ("0".equals(code)) {
							paySuccessed();
						} else {
							payFailed("code:" + code + ",  msg:" + message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			// The error goes both to ExCollector under the PAY node and to the game through
			// payFailed.
			ExCollector.reportError(e, ExNode.PAY);
			payFailed(e);
		}


	}



	public String getOrderId() {
		// TextUtils.isEmpty treats null and "" alike, so both fall back to the stored OrderInfo's
		// cp order id.
		if (TextUtils.isEmpty(payOrderId)) {
			return orderInfo.getCpOrderID();
		} else {
			return payOrderId;
		}
	}

	public String getGoodsDes() {
		// Prefixes the goods name with the count unless it is 1; count 3 and name "gems" give
		// "3gems", count 1 gives just "gems".
		return (orderInfo.getCount() == 1 ? "" : orderInfo.getCount())
				+ orderInfo.getGoodsName();
	}

	/**
	 * 当用户支付成功时调用
	 */
	public void paySuccessed() {
		Log.d(logTag, "pay success");
		// The notifier is optional; without one the result is only logged. onSuccess receives the
		// stored payOrderId plus the cp order id and extras from the stored OrderInfo.
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance()
					.getPayNotifier()
					.onSuccess(payOrderId, orderInfo.getCpOrderID(),
							orderInfo.getExtrasParams());
		}
	}

	/**
	 * 当用户没有支付，取消支付时调用
	 */
	public void payCanceled() {
		Log.d(logTag, "pay canceled");
		// Cancellation is reported with the cp order id alone.
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier()
					.onCancel(orderInfo.getCpOrderID());
		}
	}

	/**
	 * 当支付失败时调用
	 * 
	 * @param e
	 *            包含了错误的信息，调试时，可以参考错误信息
	 */
	public void payFailed(Throwable e) {
		Log.e(logTag, "pay failed");
		// The full stack trace is logged first; the game receives only the throwable's own
		// message, with an empty third argument.
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance()
					.getPayNotifier()
					.onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");
		}
	}

	/**
	 * 支付失败时调用
	 * 
	 * @param message
	 *            错误的信息，调试时，可以参考错误信息
	 */
	public void payFailed(String message) {
		Log.e(logTag, "pay failed: " + message);

		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// 没有订单信息时订单号为空
			String cpOrderId = orderInfo == null ? "" : orderInfo.getCpOrderID();
			// A null message is passed on as an empty string.
			QuickSDK.getInstance()
					.getPayNotifier()
					.onFailed(cpOrderId,
							message == null ? "" : message, "");
		}
	}

	/**
	 * 单例容器
	 * 
	 */
	private static class AdapterHolder {
		private static PayAdapter instance = new PayAdapter();
	}

	@Override
	public void charge(final Activity activity, OrderInfo orderInfo,
			GameRoleInfo gameRoleInfo) {
	}
}
