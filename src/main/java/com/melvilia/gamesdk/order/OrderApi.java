/*
 * Builds request parameter maps for the order server, sends them through HttpClient and hands the
 * server's reply to the given StringCallback. placeOrder posts the full payment description along
 * with the app id and the current user id from UserSession. listOrders fetches one page of that
 * user's orders. queryPayState asks for the state of one order by its flow number.
 */
package com.melvilia.gamesdk.order;

import com.melvilia.gamesdk.account.UserSession;
import com.melvilia.gamesdk.http.HttpClient;
import com.melvilia.gamesdk.http.StringCallback;
import com.melvilia.gamesdk.util.DeviceUtils;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.PAY_TYPE;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单相关接口：下单，订单列表，查询支付状态
 */

public final class OrderApi {

	/**
	 * Extras from payInfo are merged last with putAll, so an extra whose key matches a standard
	 * field such as "cashFee" replaces that field's value.
	 */
	public void placeOrder(PAY_TYPE payType, DyPayInfo payInfo, StringCallback<String> stringCallback) {
		String appId = DeviceUtils.getAppId();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("makersId", appId);
		// Sent as the enum's toString here, while queryPayState puts the enum object itself into
		// its map.
		params.put("payType", payType.toString());
		params.put("userKey", UserSession.getInstance().getUserId());
		params.put("cashFee", payInfo.getAmount());
		params.put("gameOrderId", payInfo.getGameOrderId());
		params.put("roleId", payInfo.getRoleId());
		params.put("roleName", payInfo.getRoleName());
		params.put("productId", payInfo.getProductId());
		params.put("productIntro", payInfo.getProductIntroWithAppName());
		params.put("turn", payInfo.getTurn());
		params.put("zoneId", payInfo.getZoneId());
		params.put("zoneName", payInfo.getZoneName());
		params.put("vip", payInfo.getVip());
		params.put("roleLevel", payInfo.getRoleLevel());
		params.put("power", payInfo.getPower());

		Map<String, String> extrasMap = payInfo.getExtralMap();
		params.putAll(extrasMap);

		HttpClient.post(params, "order/place", stringCallback);
	}

	/**
	 * @description 游戏用户订单列表
	 * @params 用户key(userkey),页码(page),每页记录数(pageSize)
	 */
	public void listOrders(int page, StringCallback<String> stringCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The key is lowercase "userkey" here, unlike "userKey" in placeOrder; the server expects
		// each spelling on its own endpoint.
		params.put("userkey", UserSession.getInstance().getUserId());
		params.put("page", page);
		// Page size is fixed at 10; callers choose only the page number.
		params.put("pageSize", 10);

		HttpClient.getWithParams(params, "order/list", stringCallback);
	}

	public void queryPayState(PAY_TYPE payType, String flowNum, StringCallback<String> stringCallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The flow number is sent under the key "orderNum".
		params.put("orderNum", flowNum);
		params.put("payType", payType);

		HttpClient.getWithParams(params, "order/paystate", stringCallback);
	}
}
