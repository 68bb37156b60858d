/*
 * Reads the system or app locale and normalizes it: Hong Kong, Taiwan or Traditional-script
 * locales become HK_TW, mainland Chinese becomes zh_CN, and any other locale string passes through
 * unchanged. The app locale is read once and cached in static fields, so later changes to the app
 * configuration are not picked up.
 */
package com.zalterix.sdk.xuanke.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.zalterix.log.Log;

public class LanguageUtils {
    private static String currentLanguage;
    private static String currentLanguageSwitch;

    /**
     * 获得当前系统语言
     */
    public static String getSystemLanguage() {
        Configuration config = Resources.getSystem().getConfiguration();
        String language = config.locale.toString();
        return getLanguageString(language);
    }

    /**
     * 获得应用当前语言，isNeedSwitchHK 为 true 时繁体返回 HK_TW
     */
    public static String getAppCurrentLanguage(boolean isNeedSwitchHK) {
        // The first call reads the locale from the app context: on API 24 and up the first entry
        // of the locale list, otherwise the single locale field.
        if (currentLanguage == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLanguage = AppManager.getAppManager().getAppContext().getResources().getConfiguration().getLocales().get(0).toString();
            } else {
                currentLanguage = AppManager.getAppManager().getAppContext().getResources().getConfiguration().locale.toString();
            }
            if (currentLanguage.contains("zh_HK") || currentLanguage.contains("zh_TW") || currentLanguage.contains("#Hant")) {
                currentLanguageSwitch = "HK_TW";
            }
        }
        // currentLanguageSwitch is set only for Traditional Chinese, so with true, zh_TW returns
        // HK_TW, while en_US falls through to getLanguageString and comes back as en_US.
        return isNeedSwitchHK&& currentLanguageSwitch != null ?currentLanguageSwitch : getLanguageString(currentLanguage);
    }

    /**
     * 根据 local 字符串来进行标准化输出
     */
    public static String getLanguageString(String source) {
        // Traditional patterns are checked first, so zh_TW_#Hant becomes HK_TW and zh_CN_#Hans
        // becomes zh_CN.
        if (source.contains("zh_HK") || source.contains("zh_TW") || source.contains("#Hant")) {
            source = "HK_TW";
        } else if (source.contains("zh_CN")) {
            source = "zh_CN";
        }
        return source;
    }

    //其他语言设备
    public static boolean isOtherLanguage() {
        String language = getSystemLanguage();
        Log.w("当前系统语言:" + language);
        // English in any region ("en", "en_US") is not another language.
        if (!language.startsWith("en") && !"HK_TW".equals(language) && !"zh_CN".equals(language)) {
            return true;
        }
        return false;
    }

    public static boolean isEnglish() {
        String language = getAppCurrentLanguage(false);
        // A plain substring test, so any value containing en, such as en_GB, counts as English.
        return language.contains("en");
    }
}
