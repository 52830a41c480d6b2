/*
 * Holds the game role details the game reports for the current player: zone, role, profession,
 * level, power, vip, balance and rebirth count, plus free-form extras. Strings start as null and
 * numbers start as 0 until set, so an unset field reads as null or 0. It is a plain holder with no
 * behaviour of its own. It is not Serializable, unlike DyPayInfo.
 */
package com.melvilia.gamesdk.openapi;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏角色信息
 */
public class DyRoleInfo {

    /**
     * A free string; nothing here limits the values it may take.
     */
    private String type;
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    private int professionId;
    private String profession;
    private String gender;
    private int roleLevel;
    private int power;
    private int vip;
    /**
     * The balance is described by three fields: an id, a display name and a count, all set
     * separately.
     */
    private int balanceId;
    private String balanceName;
    private int balanceNum;
    private int turn;
    private String dyUserId;
    /**
     * Created empty with the object, and getExtraMap returns this same map, so callers add extras
     * by putting into it. Values may be any Object.
     */
    private Map<String, Object> extraMap = new HashMap<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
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

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getBalanceId() {
        return balanceId;
    }

    public void setBalanceId(int balanceId) {
        this.balanceId = balanceId;
    }

    public String getBalanceName() {
        return balanceName;
    }

    public void setBalanceName(String balanceName) {
        this.balanceName = balanceName;
    }

    public int getBalanceNum() {
        return balanceNum;
    }

    public void setBalanceNum(int balanceNum) {
        this.balanceNum = balanceNum;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public String getDyUserId() {
        return dyUserId;
    }

    public Map<String, Object> getExtraMap() {
        return extraMap;
    }
}
