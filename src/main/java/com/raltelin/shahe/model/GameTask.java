/*
 * Holds one game task, read from JSON by Gson and passed between Android components as a
 * Parcelable. Gson fills the fields by their own names, except taskId, which comes from the key
 * "id". The parcel path runs through writeToParcel and the Parcel constructor, which must read the
 * fields in exactly the order they were written. Eleven fields travel in the parcel. rewardValue
 * and gameId are not among them, so a copy rebuilt from a parcel holds null and 0 for those two.
 */
package com.raltelin.shahe.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GameTask implements Parcelable {

    /**
     * Gson maps the JSON key "id" to this field, while every other field is matched by its own
     * name.
     */
    @SerializedName("id")
    private int taskId;
    private String type;
    private String typeName; // 任务分类名称
    private String name;// 任务名称
    private String content; // 任务描述
    private String rewardName; // 奖励名称
    private String rewardType; // 奖励类型
    private String rewardValue; // 奖励值
    private long successTimes; // 任务完成次数
    private String userSuccessTimes; // 用户完成当前任务的次数
    /**
     * A primitive int, so it reads as 0 unless JSON, setIsSuccess or the parcel supplies another
     * value.
     */
    private int isSuccess = 0;//是否可领取
    private String isSuccessMsg;

    /**
     * Not written to the parcel, so only JSON or setGameId can set it.
     */
    private int gameId;

    /**
     * Rebuilds a task by reading values in the same order writeToParcel wrote them. Swapping two
     * reads of the same type would silently put one value into the other field, and a mismatched
     * type would shift every later read.
     */
    public GameTask(Parcel in) {
        taskId = in.readInt();
        type = in.readString();
        name = in.readString();
        content = in.readString();
        successTimes = in.readLong();
        rewardType = in.readString();
        typeName = in.readString();
        rewardName = in.readString();
        isSuccess = in.readInt();
        isSuccessMsg = in.readString();
        userSuccessTimes = in.readString();
    }

    /**
     * Lets Android rebuild tasks, singly or as arrays, from parcels produced by writeToParcel.
     */
    public static final Creator<GameTask> CREATOR = new Creator<GameTask>() {
        @Override
        public GameTask createFromParcel(Parcel source) {
            return new GameTask(source);
        }

        @Override
        public GameTask[] newArray(int size) {
            return new GameTask[size];
        }
    };

    public String getContent() {
        return content;
    }

    public int getGameId() {
        return gameId;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public String getIsSuccessMsg() {
        return isSuccessMsg;
    }

    public String getName() {
        return name;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getRewardType() {
        return rewardType;
    }

    public String getRewardValue() {
        return rewardValue;
    }

    public long getSuccessTimes() {
        return successTimes;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUserSuccessTimes() {
        return userSuccessTimes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setIsSuccessMsg(String isSuccessMsg) {
        this.isSuccessMsg = isSuccessMsg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public void setRewardValue(String rewardValue) {
        this.rewardValue = rewardValue;
    }

    public void setSuccessTimes(long successTimes) {
        this.successTimes = successTimes;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUserSuccessTimes(String userSuccessTimes) {
        this.userSuccessTimes = userSuccessTimes;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven fields in a fixed order that the Parcel constructor mirrors. A new field has
     * to be added at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeLong(successTimes);
        dest.writeString(rewardType);
        dest.writeString(typeName);
        dest.writeString(rewardName);
        dest.writeInt(isSuccess);
        dest.writeString(isSuccessMsg);
        dest.writeString(userSuccessTimes);
    }
}
