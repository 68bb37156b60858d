/*
 * Holds one mutable, process-wide static string for an application id.
 */
package com.zalterix.sdk.upgrade;

public class BuildUpgradeConfig {
    public static String APPLICATION_ID = "";
}
