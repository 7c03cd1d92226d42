/*
 * Plain mutable holder for the role data a game passes to the SDK's role report. Each field stays
 * unset (null for text, zero for numbers) until its setter is called, and toString prints every
 * field for logging.
 */
package com.quamenix.game.sdk.data.bean;

/**
 * 游戏角色信息
 */
public class GameRoleInfo {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * The level is kept as text; the example passes "10".
     */
    private String roleLevel;
    /**
     * The example fills this with System.currentTimeMillis(), a count of milliseconds.
     */
    private long roleCTime;
    /**
     * Unlike the other stats, balance is an int, so an unset balance reads as 0.
     */
    private int balance;
    private String roleVip;
    private String reincarnation;
    private String fightingCapacity;
    private String partyName;
    /**
     * 1 未定义 2 进入游戏 3 创建角色 4 等级提升 5 选择阵营/职业 6 离开游戏 7 其他
     */
    private int uploadType;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getReincarnation() {
        return reincarnation;
    }

    public void setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
    }

    public String getFightingCapacity() {
        return fightingCapacity;
    }

    public void setFightingCapacity(String fightingCapacity) {
        this.fightingCapacity = fightingCapacity;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getUploadType() {
        return uploadType;
    }

    /**
     * No range check is made; values outside 1 to 7 are stored as given.
     */
    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    @Override
    public String toString() {
        // Unset text fields print as null.
        return "GameRoleInfo{serverId='" + serverId + "', serverName='" + serverName + "', roleId='" + roleId
                + "', roleName='" + roleName + "', roleLevel='" + roleLevel + "', roleCTime=" + roleCTime
                + ", balance=" + balance + ", roleVip='" + roleVip + "', reincarnation='" + reincarnation
                + "', fightingCapacity='" + fightingCapacity + "', partyName='" + partyName
                + "', uploadType=" + uploadType + '}';
    }
}
