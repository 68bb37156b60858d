/*
 * Minimal shape of a server reply: a status string and a data object whose result is a plain
 * string.
 */
package com.zalterix.sdk.xuanke.bean;

/**
 * 通用返回：status、data.result
 */
public class BaseBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Read as a string, so any structured result can't be mapped into this shape.
         */
        private String result;

        public String getResult() {
            return result;
        }
    }
}
