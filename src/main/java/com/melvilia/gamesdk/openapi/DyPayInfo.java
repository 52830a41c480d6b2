/*
 * Carries one payment request from the game. Most fields are plain values with getters and
 * setters. getProductIntroWithAppName builds the product text shown to the payer. toJsonObject
 * flattens a subset of the fields, plus the extras map, into the JSON object sent on. It is
 * Serializable, so it can travel in an Intent or Bundle.
 */
package com.melvilia.gamesdk.openapi;

import android.text.TextUtils;

import com.melvilia.gamesdk.util.DeviceUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付信息，金额单位为分
 */
public class DyPayInfo implements Serializable {

    private String orderId;
    private String gameOrderId;
    /**
     * Stored as a long; toJsonObject writes it as a number, not a string.
     */
    private long amount;
    private String productId;
    private String productInro;
    private String roleId;
    private String roleName;
    private String zoneId;
    private String zoneName;
    private int roleLevel;
    private int vip;
    private int power;
    private int turn;
    /**
     * Created empty with the object and returned as the same live map by getExtralMap, so callers
     * add extras by putting into it.
     */
    private Map<String, String> extralMap = new HashMap<>();

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductInro() {
        return productInro;
    }

    public void setProductInro(String productInro) {
        this.productInro = productInro;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVip() {
        return vip;
    }

    public int getPower() {
        return power;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public Map<String, String> getExtralMap() {
        return extralMap;
    }

    /**
     * 商品描述，前面加上游戏名
     */
    public String getProductIntroWithAppName() {
        // The app name always comes first, and the intro is appended after a hyphen only when it
        // is non-empty. For example, app name "Demo" with intro "60 gems" gives "Demo-60 gems",
        // and with a null intro gives just "Demo".
        return DeviceUtils.getAppName() + (TextUtils.isEmpty(productInro) ? "" : "-" + productInro);
    }

    /**
     * org.json drops a key whose value is null, so any unset string field is simply absent from
     * the result.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderId", orderId);
        jsonObject.put("gameOrderId", gameOrderId);
        jsonObject.put("amount", amount);
        jsonObject.put("productId", productId);
        // The JSON key is "productIntro", although the field and its accessors are spelled
        // productInro.
        jsonObject.put("productIntro", productInro);
        jsonObject.put("roleId", roleId);
        jsonObject.put("roleName", roleName);
        jsonObject.put("zoneId", zoneId);
        // The extras become a nested JSON object built from the map's current entries.
        jsonObject.put("extras", new JSONObject(extralMap));
        return jsonObject;
    }
}
