/*
 * An immutable order record: all thirteen values are set once through the constructor and never
 * change afterwards.
 */
package com.torsatro.qcfx.common.model;

/**
 * One order as the game side gives it to GameSdkFrameEntrance.payment. price is in cents.
 */
public class PayOrderInfoBean {

    private final String appId;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final String productName;
    private final String productId;
    private final String productDec;
    private final String cpOrderId;
    private final String extInfo;
    private final String requestTime;
    private final String price;
    private final String cpSign;

    /**
     * Every parameter is a String, so the compiler cannot catch two arguments passed in the wrong
     * order; they must follow the declaration order of the fields.
     */
    public PayOrderInfoBean(String appId, String serverId, String serverName, String roleId, String roleName,
                            String productName, String productId, String productDec, String cpOrderId,
                            String extInfo, String requestTime, String price, String cpSign) {
        this.appId = appId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.productName = productName;
        this.productId = productId;
        this.productDec = productDec;
        this.cpOrderId = cpOrderId;
        this.extInfo = extInfo;
        this.requestTime = requestTime;
        // A price of "600" means 600 cents, that is 6.00 in the main currency unit.
        this.price = price;
        this.cpSign = cpSign;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExtInfo() {
        return extInfo;
    }

    /**
     * Returned as the string given, with no parsing or range check.
     */
    public String getPrice() {
        return price;
    }
}
