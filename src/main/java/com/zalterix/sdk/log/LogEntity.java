/*
 * Holds the user and device fields merged into every behaviour-log record; Gson turns each field
 * into a JSON key of the same name.
 */
package com.zalterix.sdk.log;

/**
 * 行为日志中每条记录都带的用户与设备信息
 */
public class LogEntity {
    /**
     * Only setters exist; the values are read back solely through Gson serialization.
     */
    private String source;
    private String orgid;
    private String orgname;
    private String userid;
    private String username;
    private String useragent;
    private String usercnname;
    private String clientip;
    /**
     * Not set by either init overload of LogUtils; only a caller-built LogEntity carries it.
     */
    private String ouid;
    private String sex;

    public void setSource(String source) {
        this.source = source;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public void setUsercnname(String usercnname) {
        this.usercnname = usercnname;
    }

    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
