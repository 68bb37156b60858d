/*
 * Read-only model of the video resource reply, handed to VideoClass's callback. Readers walk data,
 * then result (either may be null) to reach resourceUrl.
 */
package com.zalterix.sdk.xuanke.bean;

/**
 * 视频资源信息返回：data.result.resourceUrl
 */
public class WorkResBean {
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

    public static class ResultBean {
        private String resourceUrl;

        public String getResourceUrl() {
            return resourceUrl;
        }
    }
}
