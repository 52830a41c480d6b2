/*
 * Keeps the last role info handed to setGameRoleInfo in a static field and reads four of its
 * values as strings. Each getter answers "0" when no info is set or when the value is null or
 * empty.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.text.TextUtils;

import com.quicksdk.entity.GameRoleInfo;

/**
 * 保存最近一次的游戏角色信息，数值项缺省为"0"
 */
public class CheckGameRoleInfo {

    private static GameRoleInfo gameRoleInfo;

    public static void setGameRoleInfo(GameRoleInfo roleInfo) {
        gameRoleInfo = roleInfo;
    }

    public static String getGameRoleLevel() {
        return gameRoleInfo == null ? "0" : orZero(gameRoleInfo.getGameRoleLevel());
    }

    public static String getGameRolePower() {
        return gameRoleInfo == null ? "0" : orZero(gameRoleInfo.getGameRolePower());
    }

    public static String getVipLevel() {
        return gameRoleInfo == null ? "0" : orZero(gameRoleInfo.getVipLevel());
    }

    public static String getGameBalance() {
        return gameRoleInfo == null ? "0" : orZero(gameRoleInfo.getGameBalance());
    }

    private static String orZero(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }
}
