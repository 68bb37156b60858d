/*
 * Read-only model of the login reply. The user record sits two levels down at data.result, so a
 * reader must check both data and result for null before using the id, token or names.
 */
package com.zalterix.sdk.xuanke.bean;

/**
 * 登录返回：data.result 为用户信息
 */
public class LoginBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }
    }

    /**
     * The logged-in user's record. Every field has a getter and no setter.
     */
    public static class ResultBean {
        private String id;
        private String userName;
        private String nickName;
        private String token;
        private String logoURL;

        public String getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getToken() {
            return token;
        }

        public String getLogoURL() {
            return logoURL;
        }
    }
}
