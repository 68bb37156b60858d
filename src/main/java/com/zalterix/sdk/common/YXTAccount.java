/*
 * Keeps the user's account and device details in one shared instance and saves it as a JSON string
 * in SharedPreferences. init opens the preferences and replaces the instance with one parsed from
 * the last saved JSON. It then sets the source, source type and device id and saves again. Each
 * setUserInfo call overwrites the user fields on that instance and saves it. The shared
 * preferences handle is static and stays unset until init runs, so saveInfo writes nothing before
 * then.
 */
package com.zalterix.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalterix.sdk.http.utils.HttpJsonCommonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YXTAccount {

    /**
     * init may replace this object. A reference taken before init points to the discarded
     * instance, so later updates do not reach it.
     */
    private static YXTAccount ins;
    /**
     * Static, so it survives init swapping the instance. saveInfo checks it before writing.
     */
    private static SharedPreferences sharedPreferences;

    private boolean isLogin;//登录状态

    /**
     * Source, SourceType and deviceId are set only through init, using the private setters.
     */
    private String Source = "";
    private String SourceType = "";
    private String deviceId = "";

    protected String orgId = "";
    protected String orgCode = "";   //网校code
    protected String orgName = "";   // 网校名称
    protected String userId = "";   // 用户ID
    protected String userName = "";   //账号
    protected String token = "";   //用户TOKEN
    protected String privateToken = "";
    protected String fullName = ""; // 真实名称
    protected String headPictureUrl = "";  //头像URL
    protected String domainName ;
    protected String useragent ;
    protected String sex  ;

    /**
     * Free-form shared values exposed by getMap and included in toString. ConcurrentHashMap
     * rejects null keys and null values.
     */
    Map<String,Object> map = new ConcurrentHashMap<>();

    public Map<String, Object> getMap() {
        return map;
    }




    /**
     * The first call creates an instance with empty string fields; domainName, useragent and sex
     * stay null.
     */
    public static YXTAccount getIns() {
        if (null == ins) {
            ins = new YXTAccount();
        }
        return ins;
    }


    /**
     * 初始化Context和Source
     */
    public void init(Context context,
                     String Source,
                     String SourceType,
                     String deviceId) {
        // Stores the SharedPreferences handle in the static field that saveInfo reads. init
        // ignores the object it is called on and works only on the shared instance.
        sharedPreferences = context.getSharedPreferences("YXTAccount",
                Context.MODE_PRIVATE);
        // 取上次登录保存的配置信息
        try {
            // On first run the default "{}" is parsed. If parsing throws, the trace is printed and
            // the current instance is kept. If the parser returns null, the getIns calls below
            // create a fresh one.
            ins = HttpJsonCommonParser.getResponse(sharedPreferences.getString(
                    "YXTAccount", "{}"),
                    YXTAccount.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        YXTAccount.getIns().sharedPreferences=sharedPreferences;
        YXTAccount.getIns().setSource(Source);
        YXTAccount.getIns().setSourceType(SourceType);
        YXTAccount.getIns().setDeviceId(deviceId);
        // Saves again so the new source, source type and device id are stored together with the
        // restored user fields.
        YXTAccount.getIns().saveInfo();
    }


    /**
     * Overwrites the user fields but leaves isLogin unchanged.
     */
    @Deprecated
    public void setUserInfo(String orgId, String orgCode, String orgName, String userId, String userName,
                            String token, String fullName, String headPictureUrl, String domainName, String useragent,String sex) {
        getIns().orgId = orgId;
        getIns().orgCode = orgCode;
        getIns().orgName = orgName;
        getIns().userId = userId;
        getIns().userName = userName;
        getIns().token = token;
        getIns().fullName = fullName;
        getIns().headPictureUrl = headPictureUrl;
        getIns().domainName = domainName;
        getIns().useragent = useragent;
        getIns().sex = sex ;

        getIns().saveInfo();
    }

    public void setUserInfo(boolean isLogin,String orgId, String orgCode, String orgName, String userId, String userName,
                            String token, String fullName, String headPictureUrl, String domainName, String useragent,String sex) {
        // Stores every argument as given, nulls included. Source, SourceType, deviceId,
        // privateToken and map are left as they were.
        getIns().isLogin = isLogin ;

        getIns().orgId = orgId;
        getIns().orgCode = orgCode;
        getIns().orgName = orgName;
        getIns().userId = userId;
        getIns().userName = userName;
        getIns().token = token;
        getIns().fullName = fullName;
        getIns().headPictureUrl = headPictureUrl;
        getIns().domainName = domainName;
        getIns().useragent = useragent;
        getIns().sex = sex ;

        getIns().saveInfo();
    }
    /**
     * Serializes the whole shared instance under the preferences key shown and writes it with
     * commit, which runs on the calling thread. Before init sets the handle, nothing is written.
     * Any exception is printed and not rethrown.
     */
    private void saveInfo() {
        try {
            if (sharedPreferences != null) {
                SharedPreferences.Editor ed = sharedPreferences.edit();
                ed.putString("YXTAccount", HttpJsonCommonParser.getString(getIns()));
                ed.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setPrivateToken(String PrivateToken) {
        privateToken = PrivateToken;
    }

    private void setSource(String source) {
        Source = source;
    }

    private void setSourceType(String sourceType) {
        SourceType = sourceType;
    }

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * False until the boolean setUserInfo sets it or a saved state restored by init sets it.
     */
    public boolean isLogin() {
        return isLogin;
    }


    public String getSource() {
        return Source;
    }

    public String getSourceType() {
        return SourceType;
    }

    public String getDeviceId() {
        return deviceId;
    }


    public String getOrgId() {
        return orgId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getFullName() {
        return fullName;
    }

    public String getHeadPictureUrl() {
        return headPictureUrl;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getUseragent() {
        return useragent;
    }

    public String getSex() {
        return sex;
    }

    @Override
    public String toString() {
        // Lists every field, including both tokens, along with the preferences object and the map.
        return "YXTAccount{" +
                "sharedPreferences=" + sharedPreferences +
                ", isLogin=" + isLogin +
                ", Source='" + Source + '\'' +
                ", SourceType='" + SourceType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", orgId='" + orgId + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", orgName='" + orgName + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", token='" + token + '\'' +
                ", privateToken='" + privateToken + '\'' +
                ", fullName='" + fullName + '\'' +
                ", headPictureUrl='" + headPictureUrl + '\'' +
                ", domainName='" + domainName + '\'' +
                ", useragent='" + useragent + '\'' +
                ", sex='" + sex + '\'' +
                ", map=" + map +
                '}';
    }
}
