/*
 * Immutable event posted through EventBus; any field may be null, as the host's "event" command
 * does with missing words.
 */
package com.zalterix.sdk.ksyun;

/**
 * EventBus 事件：msg 决定由谁处理，其余为生成的视频、封面和时长（秒）
 */
public class FirstEvent {
    private String msg;
    private String videoFile;
    private String thum;
    /**
     * Kept as text, the same form in which it is passed in.
     */
    private String times;

    public FirstEvent(String msg, String videoFile, String thum, String times) {
        this.msg = msg;
        this.videoFile = videoFile;
        this.thum = thum;
        this.times = times;
    }

    public String getMsg() {
        return msg;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public String getThum() {
        return thum;
    }

    public String getTimes() {
        return times;
    }
}
