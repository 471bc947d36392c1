/*
 * Describes a player's game character as exchanged in JSON through Gson. Most fields take
 * capitalised JSON keys via SerializedName, while gameId, sex, profession, UploadType, newServerId
 * and isCreateRole are matched by their field names as written. Plain getters and setters expose
 * every field, with no checks or conversions.
 */
package com.raltelin.shahe.model;

import com.google.gson.annotations.SerializedName;

/**
 * Because the class has a no-argument constructor, Gson runs the field initializers. Keys missing
 * from the JSON therefore leave the strings as "" and sex as "1" rather than null.
 */
public class Role {
    @SerializedName("account")
    private String gameAccount = ""; //游戏账号
    private String gameId = ""; //游戏id
    @SerializedName("ServerId")
    private String serverId = ""; //区服id
    @SerializedName("ServerName")
    private String serverName = ""; //区服名称
    @SerializedName("RoleId")
    private String roleId = ""; //角色id
    @SerializedName("RoleName")
    private String roleName = ""; //角色名字
    /**
     * Level, balance, VIP level, reincarnation and fighting capacity are all kept as strings, so
     * any numeric comparison needs parsing first; in text order, "10" sorts before "9".
     */
    @SerializedName("RoleLevel")
    private String roleLevel = ""; //角色等级
    /**
     * Defaults to "1" rather than empty, unlike every other string field.
     */
    private String sex = "1"; //角色性别
    @SerializedName("Balance")
    private String roleBalance = ""; //角色拥有点券
    @SerializedName("RoleVip")
    private String roleVip = ""; //角色vip等级
    @SerializedName("PartyName")
    private String roleParty = ""; //角色帮派
    @SerializedName("Reincarnation")
    private String reincarnation = ""; //角色转生
    private String profession = ""; //职业
    @SerializedName("FightingCapacity")
    private String fightingCapacity = ""; //战斗力
    /**
     * Unlike the other fields it has no initializer, so a missing key leaves it at 0.
     */
    private int UploadType;
    private String newServerId = "";
    /**
     * Gson matches the key "isCreateRole" here, while the accessors are named isCreateRole and
     * setCreateRole.
     */
    private boolean isCreateRole = false;

    public String getFightingCapacity() {
        return fightingCapacity;
    }

    public String getGameAccount() {
        return gameAccount;
    }

    public String getGameId() {
        return gameId;
    }

    public String getNewServerId() {
        return newServerId;
    }

    public String getProfession() {
        return profession;
    }

    public String getReincarnation() {
        return reincarnation;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleParty() {
        return roleParty;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSex() {
        return sex;
    }

    public int getUploadType() {
        return UploadType;
    }

    public boolean isCreateRole() {
        return isCreateRole;
    }

    public void setCreateRole(boolean createRole) {
        isCreateRole = createRole;
    }

    public void setFightingCapacity(String fightingCapacity) {
        this.fightingCapacity = fightingCapacity;
    }

    public void setGameAccount(String gameAccount) {
        this.gameAccount = gameAccount;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setNewServerId(String newServerId) {
        this.newServerId = newServerId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleParty(String roleParty) {
        this.roleParty = roleParty;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Writes the capitalised UploadType field. The parameter name differs only in case, so no this
     * qualifier is needed.
     */
    public void setUploadType(int uploadType) {
        UploadType = uploadType;
    }

}
