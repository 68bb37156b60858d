/*
 * Read-only model of the version-check reply, read through getData().getResult(). Both levels can
 * be null, so each must be checked before the release fields are read.
 */
package com.zalterix.sdk.xuanke.bean;

/**
 * 版本检查返回：data.result 为最新版本信息，没有新版本时为 null
 */
public class UpgradeXuanKeBean {
    private OneData data;

    public OneData getData() {
        return data;
    }

    public static class OneData {
        private TwoData result;

        public TwoData getResult() {
            return result;
        }

        public static class TwoData {
            private String installUrl;
            /**
             * Kept as the received String rather than a boolean, so callers compare the text
             * themselves.
             */
            private String mustUpdate;
            private String value;
            private String desc;

            public String getInstallUrl() {
                return installUrl;
            }

            public String getMustUpdate() {
                return mustUpdate;
            }

            public String getValue() {
                return value;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
