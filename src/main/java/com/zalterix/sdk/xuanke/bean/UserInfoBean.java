/*
 * Read-only model of the user-info reply. Only status has a getter; the nested data.result profile
 * fields are held without accessors.
 */
package com.zalterix.sdk.xuanke.bean;

/**
 * 用户信息返回：data.result 为用户资料
 */
public class UserInfoBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public static class DataBean {
        private ResultBean result;
    }

    public static class ResultBean {
        private String id;
        private String userName;
        private String nickName;
        private String phoneNumber;
        private String logoURL;
    }
}
