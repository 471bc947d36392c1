package com.raltelin.shahe.model;

/**
 * Progress snapshot made by the static factories. Each sets a message, a percentage text and a
 * value. Only downIng sets showSpeed, speed and a size together.
 */
public class GameLoading {
    private String speed;
    private String total;
    private int process;
    private String processStr;
    private String message = "正在获取游戏信息...";
    private boolean showSpeed;

    public static GameLoading loadIng(int pos) {
        GameLoading video = new GameLoading();
        video.message = "游戏资源加载中...";
        video.processStr = pos + "%";
        video.process = pos;
        return video;
    }

    public static GameLoading loadComplete() {
        GameLoading video = new GameLoading();
        video.message = "游戏资源加载完成...";
        video.processStr = 100 + "%";
        video.process = 100;
        return video;
    }

    public static GameLoading loadBoxUpdateComplete() {
        GameLoading video = new GameLoading();

        video.message = "游戏资源加载完成...";
        video.processStr = 100 + "%";
        video.process = 100;
        return video;
    }

    public static GameLoading zipIng(int pos) {
        GameLoading video = new GameLoading();
        video.message = "游戏资源解压中...";
        video.processStr = pos + "%";
        video.process = pos;
        return video;
    }

    public static GameLoading zipComplete() {
        GameLoading video = new GameLoading();
        video.message = "解压完成，正在加载游戏...";
        video.processStr = 100 + "%";
        video.process = 100;
        return video;
    }

    public static GameLoading downIng(long recoil, long total, long speed) {
        GameLoading video = new GameLoading();
        video.showSpeed = true;
        video.message = "游戏资源下载中...";
        // Integer division floors the speed, so 1500 B/s shows 1 KB/S.
        video.speed = "网速：" + speed / 1024 + "KB/S";
        // The percentage is truncated, so 512 of 2048 bytes gives 25. With total 0 the float
        // result is NaN, cast to 0, or infinite, cast to Integer.MAX_VALUE.
        int p = (int) (((float) recoil / total) * 100);
        video.processStr = p + "%";
        video.process = p;
        // The size is floored to whole MB, so anything under 1 MB shows 0Mb.
        video.total = "大小：" + total / 1024 / 1024 + "Mb";
        return video;
    }

    public static GameLoading downComplete() {
        GameLoading video = new GameLoading();
        video.message = "下载完成，即将解压...";
        video.processStr = 100 + "%";
        video.process = 100;
        return video;
    }

    public static GameLoading downBoxUpdateIng(int process, long total) {
        GameLoading video = new GameLoading();
        video.message = "检测资源更新...";
        // Here processStr carries a word before the number, unlike the bare percentage of the
        // other factories.
        video.processStr = String.format("检测中 %d%%", process);
        video.process = process;
        video.total = "大小：" + total / 1024 / 1024 + "Mb";
        return video;
    }

    public static GameLoading downJSFileIng(int process, long total) {
        GameLoading video = new GameLoading();
        video.message = "下载资源更新...";
        video.processStr = String.format("下载中 %d%%", process);
        video.process = process;
        video.total = "大小：" + total / 1024 / 1024 + "Mb";
        return video;
    }

    public static GameLoading downBoxUpdateComplete() {
        GameLoading video = new GameLoading();
        video.message = "检测完成";
        video.process = 100;
        video.processStr = "100%";
        return video;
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
