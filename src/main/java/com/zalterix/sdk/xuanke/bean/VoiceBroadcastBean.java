/*
 * One row of the editor list. Drafts store these rows as a JSON array, and Gson rebuilds them by
 * filling fields directly. In code, type, path, url, content and duration are set once by the
 * constructor, and only read can change afterwards. Width and hight have no setter, so outside
 * JSON parsing they keep their zero defaults.
 */
package com.zalterix.sdk.xuanke.bean;

/**
 * 编辑器列表的一行。type：1 语音，2 图片，3 文字，4 标题，5 问答
 */
public class VoiceBroadcastBean {
    private int type;
    private String headDirectory;
    private String url;
    private String content;
    /**
     * Playback flag. It is false until setRead changes it.
     */
    private boolean read;
    // 语音时长（秒）
    private float duration;
    // 网络图片的宽高
    private int width;
    private int hight;

    public VoiceBroadcastBean(int type, String headDirectory, String url, String content, float duration) {
        this.type = type;
        this.headDirectory = headDirectory;
        this.url = url;
        this.content = content;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public String getHeadDirectory() {
        return headDirectory;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public float getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHight() {
        return hight;
    }
}
