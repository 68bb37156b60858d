/*
 * Realm-stored draft with one row per workId. The drafts list reads these rows, shows time as the
 * save moment, and parses json into a list of editor rows.
 */
package com.zalterix.sdk.xuanke.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 本地草稿：workId 为主键，json 为编辑内容，time 为保存时间，userId 为所属用户
 */
public class LocalWorkBean extends RealmObject {
    /**
     * Realm keeps at most one row per primary-key value. The drafts list passes this id both to
     * the editor and to deletion.
     */
    @PrimaryKey
    private String workId;
    private String json;
    /**
     * Epoch milliseconds. The drafts list wraps this value in new Date(time) to display it.
     */
    private long time;
    private String userId;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
