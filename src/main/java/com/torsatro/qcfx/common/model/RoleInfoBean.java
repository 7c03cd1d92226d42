/*
 * Carries one role report from the game side as plain Strings, plus an upload reason. Every field
 * has a setter. Only role name, id, level, fighting capacity, server id and server name have
 * getters, and those six are exactly what GameSdkFrameEntrance.reportRoleInfo copies into the
 * channel's JSON. The remaining fields, such as requestTime and cpSign, have no getter here.
 * Numbers such as level or fighting capacity travel as text.
 */
package com.torsatro.qcfx.common.model;

/**
 * One role report as the game side gives it to GameSdkFrameEntrance.reportRoleInfo.
 */
public class RoleInfoBean {

    /** Why the role is reported. Its name() is the text that goes into the sign. */
    public enum UploadType {
        /**
         * UNDEFINED is what a new bean holds; the other six name the reason a report is sent.
         */
        UNDEFINED, JOIN_SERVER, CREATE_ROLE, UPGRADE, FACTION, EXIT, OTHER
    }

    private String appId;
    private String cpFightingCapacity;
    private String cpProfession;
    private String cpReincarnation;
    private String cpRoleBalance;
    private String cpRoleId;
    private String cpRoleLevel;
    private String cpRoleName;
    private String cpRoleParty;
    private String cpRoleVip;
    private String cpServerId;
    private String cpServerName;
    private String cpSex;
    private String requestTime;
    /**
     * Starts as UNDEFINED, so a bean whose setter is never called still has a non-null type, while
     * setUploadType(null) replaces it with null.
     */
    private UploadType uploadType = UploadType.UNDEFINED;
    private String cpSign;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCpFightingCapacity(String cpFightingCapacity) {
        this.cpFightingCapacity = cpFightingCapacity;
    }

    public void setCpProfession(String cpProfession) {
        this.cpProfession = cpProfession;
    }

    public void setCpReincarnation(String cpReincarnation) {
        this.cpReincarnation = cpReincarnation;
    }

    public void setCpRoleBalance(String cpRoleBalance) {
        this.cpRoleBalance = cpRoleBalance;
    }

    public void setCpRoleId(String cpRoleId) {
        this.cpRoleId = cpRoleId;
    }

    public void setCpRoleLevel(String cpRoleLevel) {
        this.cpRoleLevel = cpRoleLevel;
    }

    public void setCpRoleName(String cpRoleName) {
        this.cpRoleName = cpRoleName;
    }

    public void setCpRoleParty(String cpRoleParty) {
        this.cpRoleParty = cpRoleParty;
    }

    public void setCpRoleVip(String cpRoleVip) {
        this.cpRoleVip = cpRoleVip;
    }

    public void setCpServerId(String cpServerId) {
        this.cpServerId = cpServerId;
    }

    public void setCpServerName(String cpServerName) {
        this.cpServerName = cpServerName;
    }

    public void setCpSex(String cpSex) {
        this.cpSex = cpSex;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public void setUploadType(UploadType uploadType) {
        this.uploadType = uploadType;
    }

    public UploadType getUploadType() {
        return uploadType;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    /**
     * Sent to the channel under the key "power".
     */
    public String getCpFightingCapacity() {
        return cpFightingCapacity;
    }

    /**
     * Sent to the channel under the key "charId".
     */
    public String getCpRoleId() {
        return cpRoleId;
    }

    public String getCpRoleLevel() {
        return cpRoleLevel;
    }

    public String getCpRoleName() {
        return cpRoleName;
    }

    public String getCpServerId() {
        return cpServerId;
    }

    public String getCpServerName() {
        return cpServerName;
    }
}
