package com.torsatro.gamesdk.channel;

/**
 * The order JSON the framework hands to Channel.pay:
 * {"cpOrderId", "serverId", "amount" (cents), "charid", "extinfo"}. Read by Gson.
 */
public class OrderJsonBean {

    private String cpOrderId;
    private String serverId;
    private String amount;
    private String charid;
    private String extinfo;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCharid() {
        return charid;
    }

    public String getExtinfo() {
        return extinfo;
    }
}
