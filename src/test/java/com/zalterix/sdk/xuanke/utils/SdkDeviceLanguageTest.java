/*
 * Robolectric tests of device and locale helpers: LanguageUtils' mapping of locale strings and its
 * English and other-language checks, SIMCardInfo's brand and OS-version pair and its operator
 * name, and the cache folders that CommunityConstants holds after ToolKitSDK.init. Device values
 * are set through Robolectric shadows (ShadowBuild and the TelephonyManager shadow), and the
 * locale through @Config qualifiers or RuntimeEnvironment.setQualifiers. LanguageUtils keeps the
 * language in the static currentLanguage, so isEnglishAfterReset nulls that field by reflection
 * before each isEnglish call. Without the reset, the second check would return the value cached by
 * the first one.
 */
package com.zalterix.sdk.xuanke.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.zalterix.constant.SDCardPath;
import com.zalterix.sdk.ToolKitSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SdkDeviceLanguageTest {

    private static boolean isEnglishAfterReset() {
        ReflectionHelpers.setStaticField(LanguageUtils.class, "currentLanguage", null);
        return LanguageUtils.isEnglish();
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void languageStringsAndAppLocale() {
        // Taiwan, Hong Kong and Macau forms, with or without the #Hant script suffix, all map to
        // HK_TW, while zh_CN with the #Hans suffix maps to plain zh_CN.
        assertEquals("HK_TW", LanguageUtils.getLanguageString("zh_TW"));
        assertEquals("HK_TW", LanguageUtils.getLanguageString("zh_HK"));
        assertEquals("HK_TW", LanguageUtils.getLanguageString("zh_MO_#Hant"));
        assertEquals("zh_CN", LanguageUtils.getLanguageString("zh_CN_#Hans"));
        assertTrue(isEnglishAfterReset());
        // The configuration locale changes in the middle of the test, and isEnglishAfterReset
        // makes LanguageUtils read it again.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertFalse(isEnglishAfterReset());
    }

    @Test
    public void deviceOsAndCommunityFolders() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setBrand("brandX");
        ShadowBuild.setVersionRelease("15");
        // The list holds the brand first and the OS release second.
        assertEquals(Arrays.asList("brandX", "15"), SIMCardInfo.getMobileDeviceOS(app));
        ToolKitSDK.init(app);
        // The expected paths are built from SDCardPath.getFolderPath(): if it returned /x, the
        // root would be /x/daxue/ and the image cache /x/daxue/cache/.imgcache/.
        assertEquals(SDCardPath.getFolderPath() + "/daxue/", CommunityConstants.DEFAULT_APP_CACHE_ROOT_FOLDER);
        assertEquals(SDCardPath.getFolderPath() + "/daxue/cache/.imgcache/", CommunityConstants.DEFAULT_IMG_CACHE_FOLDER);
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void operatorNameAndEnglishIsNotOtherLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setSimOperatorName("中国移动");
        assertEquals("中国移动", new SIMCardInfo(app).getProvidersName());
        shadowOf(telephonyManager).setSimOperatorName("");
        // An empty operator name gives the fixed fallback "未知" rather than an empty string.
        assertEquals("未知", new SIMCardInfo(app).getProvidersName());

        assertFalse(LanguageUtils.isOtherLanguage());
        RuntimeEnvironment.setQualifiers("fr-rFR");
        // Unlike the isEnglish checks above, no reset of currentLanguage comes before this call.
        assertTrue(LanguageUtils.isOtherLanguage());
    }
}
