/*
 * Gathers device and SIM details for diagnostics. An instance wraps the TelephonyManager for the
 * phone number and operator name, and the static methods combine those with Build fields and the
 * active network into either a timestamped multi-line report or a short list. Telephony lookups
 * sit inside a catch, so an exception, such as a missing phone-state permission, leaves the
 * placeholder text in place of the values.
 */
package com.zalterix.sdk.xuanke.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zalterix.sdk.xuanke.data.AppContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取手机信息
 */
public class SIMCardInfo implements Serializable {
    private TelephonyManager telephonyManager;

    /**
     * The manager is fetched once here and reused by both lookup methods.
     */
    public SIMCardInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 得到手机号码
     *
     * @return
     */
    public String getNativePhoneNumber() {
        // Can throw a SecurityException without phone-state permission; the static methods catch
        // it.
        return telephonyManager.getLine1Number();
    }

    /**
     * 返回运营商
     *
     * @return
     */
    public String getProvidersName() {

        // The SIM's operator name; "未知" when there is none.
        String name = telephonyManager.getSimOperatorName();
        return name == null || name.isEmpty() ? "未知" : name;
    }

    /**
     * 返回所有手机信息
     *
     * @param context
     * @return
     */
    public static String getMobileAllInfo(Context context) {
        SIMCardInfo siminfo = new SIMCardInfo(context);
        String name = Build.MODEL;
        String sdk = Build.VERSION.SDK;
        String brand = Build.BRAND;
        String version = Build.VERSION.RELEASE;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // info is null when no network is active; both network fields in the report then show 未知.
        NetworkInfo info = cm.getActiveNetworkInfo();
        String phoneNumber = "没有权限获取";
        String provider = "没有权限获取";
        // The number is fetched first, so if it throws, the provider keeps its placeholder too.
        try {
            phoneNumber = siminfo.getNativePhoneNumber();
            provider = siminfo.getProvidersName();
        } catch (Exception ex) {
        }
        StringBuilder sbdevice = new StringBuilder();
        // The report opens with the current time in parentheses, then one label and value per
        // line, each line after the first starting with a space, and ends with the network type
        // followed by its extra info in parentheses.
        sbdevice.append("(").append(Utils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss")).append(")\n ")
                .append("手机型号:(").append(brand).append(")").append(name).append("\n ")
                .append("SDK版本:").append(sdk).append("\n ")
                .append("系统版本:").append(version).append("\n ")
                .append("软件版本:").append(AppContext.versionCode).append("\n ")
                .append("CPU:").append(Utils.getCpuName()).append("\n ")
                .append("电话号码:").append(phoneNumber).append("\n ")
                .append("运营商:").append(provider).append("\n ")
                .append("联网方式:").append(info == null ? "未知" : info.getTypeName())
                .append("(").append(info != null ? info.getExtraInfo() : "未知").append(")\n");
        return sbdevice.toString();
    }

    /**
     * 返回手机品牌信息
     *
     * @param context
     * @return
     */
    public static List<String> getMobileDeviceOS(Context context) {
        SIMCardInfo siminfo = new SIMCardInfo(context);
        String name = Build.MODEL;
        String sdk = Build.VERSION.SDK;
        String brand = Build.BRAND;
        String version = Build.VERSION.RELEASE;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        String phoneNumber = "没有权限获取";
        String provider = "没有权限获取";
        try {
            phoneNumber = siminfo.getNativePhoneNumber();
            provider = siminfo.getProvidersName();
        } catch (Exception ex) {
        }
        // Only two entries are returned, brand first and release version second; the telephony and
        // network values gathered above do not reach the result.
        List<String> strings = new ArrayList<>();
        strings.add(brand);
        strings.add(version);

        return strings;
    }
}
