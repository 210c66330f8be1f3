/*
 * A plain bean of nine string fields describing a role. User.setGameRoleInfo passes it to the
 * channel, tracking and the plugins. Payment sends it to the server and to the channel's pay with
 * each order.
 */
package com.quicksdk.entity;

/**
 * The game role the player is using. The role level is set with setGameUserLevel and read with
 * getGameRoleLevel.
 */
public class GameRoleInfo {
    private String serverID;
    private String serverName;
    private String gameRoleName;
    private String gameRoleID;
    /**
     * Balance and levels are strings, so whatever number format the game passes is kept exactly as
     * given.
     */
    private String gameBalance;
    private String gameRoleLevel;
    private String vipLevel;
    private String partyName;
    /**
     * This field has a setter but no getter in this class.
     */
    private String roleCreateTime;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameBalance() {
        return gameBalance;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameUserLevel(String gameUserLevel) {
        this.gameRoleLevel = gameUserLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }
}
