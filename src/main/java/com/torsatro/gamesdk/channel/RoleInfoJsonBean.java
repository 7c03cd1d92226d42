package com.torsatro.gamesdk.channel;

/**
 * The role JSON the framework hands to Channel.reportRoleInfo:
 * {"role_name", "charId", "level", "power", "serverid", "servername"}. Read by Gson.
 */
public class RoleInfoJsonBean {

    private String role_name;
    private String charId;
    private String level;
    private String power;
    private String serverid;
    private String servername;

    public String getRole_name() {
        return role_name;
    }

    public String getCharId() {
        return charId;
    }

    public String getLevel() {
        return level;
    }

    public String getPower() {
        return power;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }
}
