/*
 * Snapshot of game-loading progress for display, built through static factories for each phase:
 * fetching info, downloading, unzipping, loading and update checks. Each factory sets the message,
 * the percentage and its text form. The download factories also set the size text, and downIng
 * also sets the speed text. Fields a factory leaves unset stay null, false or 0.
 */
package com.raltelin.shahe.model;

public class GameLoading {
    private String speed;
    private String total;
    private int process;
    private String processStr;
    /**
     * Kept only by an instance from the default constructor; every factory replaces it.
     */
    private String message = "正在获取游戏信息...";
    private boolean showSpeed;

    public static GameLoading loadIng(int pos) {
        GameLoading loading = new GameLoading();
        loading.message = "游戏资源加载中...";
        loading.processStr = pos + "%";
        loading.process = pos;
        return loading;
    }

    public static GameLoading loadComplete() {
        GameLoading loading = new GameLoading();
        loading.message = "游戏资源加载完成...";
        loading.processStr = 100 + "%";
        loading.process = 100;
        return loading;
    }

    /**
     * Yields the same values as loadComplete.
     */
    public static GameLoading loadBoxUpdateComplete() {
        GameLoading loading = new GameLoading();

        loading.message = "游戏资源加载完成...";
        loading.processStr = 100 + "%";
        loading.process = 100;
        return loading;
    }

    public static GameLoading zipIng(int pos) {
        GameLoading loading = new GameLoading();
        loading.message = "游戏资源解压中...";
        loading.processStr = pos + "%";
        loading.process = pos;
        return loading;
    }

    public static GameLoading zipComplete() {
        GameLoading loading = new GameLoading();
        loading.message = "解压完成，正在加载游戏...";
        loading.processStr = 100 + "%";
        loading.process = 100;
        return loading;
    }

    public static GameLoading downIng(long current, long total, long speed) {
        GameLoading loading = new GameLoading();
        loading.showSpeed = true;
        loading.message = "游戏资源下载中...";
        // Bytes per second are shown as whole KB, e.g. 153600 gives 150.
        loading.speed = "网速：" + speed / 1024 + "KB/S";
        // Float division avoids truncating to 0: 5,242,880 of 20,971,520 gives 25. With a total of
        // 0, a zero current gives 0 and a positive current gives Integer.MAX_VALUE.
        int p = (int) (((float) current / total) * 100);
        loading.processStr = p + "%";
        loading.process = p;
        // Integer division to MB truncates: 20,971,520 bytes shows 20, and anything under 1 MB
        // shows 0.
        loading.total = "大小：" + total / 1024 / 1024 + "Mb";
        return loading;
    }

    public static GameLoading downComplete() {
        GameLoading loading = new GameLoading();
        loading.message = "下载完成，即将解压...";
        loading.processStr = 100 + "%";
        loading.process = 100;
        return loading;
    }

    public static GameLoading downBoxUpdateIng(int process, long total) {
        GameLoading loading = new GameLoading();
        loading.message = "检测资源更新...";
        // %d%% puts the number followed by a literal percent sign after the label, e.g. 40 becomes
        // "40%".
        loading.processStr = String.format("检测中 %d%%", process);
        loading.process = process;
        loading.total = "大小：" + total / 1024 / 1024 + "Mb";
        return loading;
    }

    public static GameLoading downJSFileIng(int process, long total) {
        GameLoading loading = new GameLoading();
        loading.message = "下载资源更新...";
        loading.processStr = String.format("下载中 %d%%", process);
        loading.process = process;
        loading.total = "大小：" + total / 1024 / 1024 + "Mb";
        return loading;
    }

    public static GameLoading downBoxUpdateComplete() {
        GameLoading loading = new GameLoading();
        loading.message = "检测完成";
        loading.process = 100;
        loading.processStr = "100%";
        return loading;
    }

    public String getMessage() {
        return message;
    }

    public String getProcessStr() {
        return processStr;
    }

    public int getProcess() {
        return process;
    }

    public boolean isShowSpeed() {
        return showSpeed;
    }

    public String getTotal() {
        return total;
    }

    public String getSpeed() {
        return speed;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
