/*
 * Serializable content for the upgrade prompt, so it can travel as an Intent extra;
 * UpgradeActivity reads the URL, the necessary flag, the title, the description and both button
 * labels.
 */
package com.zalterix.sdk.upgrade;

import java.io.Serializable;

/**
 * 升级提示的内容，necessary 为 true 时不能取消
 */
public class UpgradeBean implements Serializable {
    /**
     * Opened with ACTION_VIEW when update is pressed.
     */
    private String appUrl;
    /**
     * When true, UpgradeActivity hides the cancel button, leaving update as the only button.
     */
    private boolean necessary;
    private String title;
    /**
     * Label text for the cancel button.
     */
    private String cancel;
    /**
     * Label text for the update button.
     */
    private String sure;
    private boolean exit;
    private String appName;
    private String description;

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public boolean isNecessary() {
        return necessary;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getSure() {
        return sure;
    }

    public void setSure(String sure) {
        this.sure = sure;
    }

    public void setExit(boolean exit) {
        this.exit = exit;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
