/*
 * Constant holding a module code for behavior log entries.
 */
package com.zalterix.sdk.xuanke.bean;

/**
 * 行为日志的模块编号
 */
public class LogMoudleType {
    public static final String YXTXKMethodLogin = "031";
}
