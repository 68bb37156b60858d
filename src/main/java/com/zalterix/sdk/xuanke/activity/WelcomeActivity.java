/*
 * Acts as the launch screen. On first run it shows a privacy dialog; once that dialog is
 * dismissed, or right away if the isShowPrivacy flag is already true, it checks for a saved
 * username and password. With both present, login() replays them against the server. Otherwise
 * initLogXuanKe() sets up logging without a user and gotoMainActivity() opens MainActivity after
 * 500 ms. A login stores its results in the static fields of AppContext, UrlData and
 * SharedpreferenceLocal and adds headers to the shared OKHttpUtil client. Navigation is then
 * started from the request's onFinish callback. The permission methods form their own chain
 * (storage, then phone state, then MainActivity), and a repeated denial exits the app.
 */
package com.zalterix.sdk.xuanke.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalterix.log.Log;
import com.zalterix.sdk.chat.common.UrlData;
import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.http.utils.HttpJsonCommonParser;
import com.zalterix.sdk.http.utils.OKHttpUtil;
import com.zalterix.sdk.log.LogEntity;
import com.zalterix.sdk.log.LogUtils;
import com.zalterix.sdk.permission.YXTPermissionsBuilder;
import com.zalterix.sdk.permission.impl.OnPermissionsGrantedListener;
import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.bean.LogMoudleType;
import com.zalterix.sdk.xuanke.bean.LoginBean;
import com.zalterix.sdk.xuanke.bean.UserInfoBean;
import com.zalterix.sdk.xuanke.data.AppContext;
import com.zalterix.sdk.xuanke.data.ConstURL;
import com.zalterix.sdk.xuanke.data.SharedpreferenceLocal;
import com.zalterix.sdk.xuanke.utils.AppManager;
import com.zalterix.sdk.xuanke.utils.CryptoUtils;
import com.zalterix.sdk.xuanke.utils.SIMCardInfo;
import com.zalterix.sdk.xuanke.utils.Utils;
import com.zalterix.sdk.xuanke.view.popwindowView.PrivacyDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Combines a one-off privacy prompt, silent re-login, logger setup and a timed jump to
 * MainActivity. It also forwards lifecycle and key events to tracing instrumentation at the start
 * or end of each callback.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Preference keys in the login file. onCreate reads them to decide whether to replay a login,
     * and writeSp() writes them after a successful one.
     */
    static final String KEY_USERNAME = "username";
    /**
     * Holds the same password string that login() receives; the MD5 step is applied only when the
     * request map is built, so the stored value is not hashed.
     */
    static final String KEY_PASSWORD = "password";
    /**
     * Name of the preferences file that holds the saved credentials.
     */
    public static final String SP_LOGIN = "login";
    /**
     * Separate preferences file whose isShowPrivacy flag decides whether onCreate shows the
     * privacy dialog first.
     */
    public static final String SP_LOGIN_PRIVACY = "login_privacy";
    private static final int GET_CAMERA = 0xE4;
    private static final int GET_AUDIO = 0xE5;
    private static final int GET_PHONE = 0xE6;
    private static final int GET_LOCATIONS = 0xE7;
    /**
     * READ_STORAGE, GET_PHONE and GET_AUDIO are the request codes given to the permission
     * builders, so each grant or denial result can be told apart.
     */
    private static final int READ_STORAGE = 0xE8;
    private static final int READ_CONTACTS = 0xE9;
    /**
     * Trace handle that goes with the tracing calls in the lifecycle methods.
     */
    public NBSTraceUnit _nbs_trace;
    /**
     * 是否是第一次申请权限
     */
    private boolean isFirstApplyPermission = true;
    private Button everyBT;
    private SharedPreferences sp = null;
    private SharedPreferences sp_privacy = null;
    /**
     * Replaced on every permission request, so results always go to the most recently built
     * request.
     */
    private YXTPermissionsBuilder permissionsBuilder;
    /**
     * Keeps the handler created by gotoMainActivity() so onDestroy can cancel its pending jump to
     * MainActivity.
     */
    private Handler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the whole creation is measured;
        // activityCreateEndIns at the end closes the span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.e("初始化Welcome设置没有title完成", true);
        // On API 28 and later the window may draw into the display cutout and lays out behind the
        // system bars, so the splash fills the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow()
                    .getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            Log.e("初始化Welcome设置手机系统大于登录9.0全屏", true);
        }
        // Applies to every API level and hides the status bar even where the cutout branch is
        // skipped.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome_xk_yxtsdk);
        sp = getSharedPreferences(SP_LOGIN, Context.MODE_PRIVATE);
        sp_privacy = getSharedPreferences(SP_LOGIN_PRIVACY, Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install with no stored flag always sees the dialog.
        boolean isShowPrivacy = sp_privacy.getBoolean("isShowPrivacy", false);
        if (!isShowPrivacy) {
            PrivacyDialog dialogPop = new PrivacyDialog(mContext, 0);
            // The listener repeats the credential check from the else branch, so nothing in the
            // launch flow proceeds until the user closes the dialog.
            dialogPop.setPrivacyListener(new PrivacyDialog.PrivacyListener() {
                @Override
                public void privacyDismiss() {
                    String userCode = sp.getString(KEY_USERNAME, "");
                    String password = sp.getString(KEY_PASSWORD, "");
                    // Both values must be non-empty; for example, a saved username with an empty
                    // password takes the anonymous branch and skips the server call.
                    if (!"".equals(userCode) && !"".equals(password)) {
                        login(userCode, password);
                    } else {
                        //xuanke log 初始化
                        initLogXuanKe();
                        gotoMainActivity();
                    }
                }
            });
            // The dialog is shown before its window is adjusted, and the padding and size below
            // are then applied to that shown window.
            dialogPop.show();
            //获取Dialog所在的窗体
            Window dialogWindow = dialogPop.getWindow();
            //去掉窗体内边距
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            //获得窗体属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //设置窗体宽度
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            //设置窗体高度
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Zero padding with MATCH_PARENT width makes the dialog span the full screen width,
            // while its height follows its content.
            dialogWindow.setAttributes(lp);
        } else {
            String userCode = sp.getString(KEY_USERNAME, "");
            String password = sp.getString(KEY_PASSWORD, "");
            if (!"".equals(userCode) && !"".equals(password)) {
                login(userCode, password);
            } else {
                //xuanke log 初始化
                initLogXuanKe();
                gotoMainActivity();
            }
        }
        // Ends the creation trace that began at the top of the method; it runs even while the
        // privacy dialog is still waiting.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Waits 500 ms, sets the Language and clientToken headers on the shared HTTP client, starts
     * MainActivity and finishes this screen. Because the headers are set before MainActivity
     * starts, the requests made from MainActivity carry them.
     */
    private void gotoMainActivity() {
        // A new handler is made on each call and kept in the field; onDestroy cancels it, which
        // stops the delayed runnable if the user leaves within the 500 ms.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OKHttpUtil.getInstance().setHeaderStatic("Language", AppContext.language);
                OKHttpUtil.getInstance().setHeaderStatic("clientToken", AppContext.getDeviceId(WelcomeActivity.this));
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                // Finishing removes the welcome screen, so Back from MainActivity does not come
                // back here.
                finish();
                android.util.Log.e("TAG", "-----QuPaiMainActivity----- ");
            }
        }, 500L);
    }


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * xuanke 日志初始化
     */
    private void initLogXuanKe() {
        Map<String, String> stringMap = null;
        Map<String, String> userMap = null;
        try {
            // Index 0 is stored as the device and index 1 as the OS; a list shorter than two
            // throws partway through, leaving the remaining keys unset.
            List<String> deviceOS=SIMCardInfo.getMobileDeviceOS(WelcomeActivity.this);
            stringMap = new HashMap<String, String>();
            userMap = new HashMap<String, String>();
            stringMap.put("yxtapp", AppContext.versionCode);
            stringMap.put("yunxuetang", AppContext.versionName);
            stringMap.put("token", AppContext.token);
            userMap.put("token", AppContext.token);
            stringMap.put("clienttoken", AppContext.getDeviceId(WelcomeActivity.this));
            stringMap.put("deviceid", AppContext.getDeviceId(WelcomeActivity.this));
            userMap.put("deviceid", AppContext.getDeviceId(WelcomeActivity.this));
            //增加机型，操作系统的值
            stringMap.put("yxtdevice", deviceOS.get(0));
            userMap.put("yxtdevice", deviceOS.get(0));
            stringMap.put("yxtos", deviceOS.get(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogEntity logEntity = new LogEntity();
        logEntity.setSource(AppContext.hearder_source);
        logEntity.setOrgid(AppContext.orgId);
        logEntity.setOrgname(AppContext.orgName);
        logEntity.setUserid("");
        logEntity.setUsername("");
        //把设备信息转换为string 作为useragent
        logEntity.setUseragent(Utils.getUserAgent(stringMap));
        logEntity.setUsercnname("");
        logEntity.setClientip(AppContext.clientip);
        logEntity.setOuid(AppContext.versionCode);
        logEntity.setSex(Utils.getUserAgent(userMap));
        // Logger initialisation happens on this path and again in login() after a successful
        // response; the last call sets the identity used.
        LogUtils.getInstance().init(AppContext.domain, logEntity);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only this handler's queue is cleared; the Handlers created inside the permission
        // callbacks are local and are not cancelled here.
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, not just
            // one runnable.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 请求登录
     */
    private void login(final String uname, final String upswd) {
        Map<String, String> loginMap = new HashMap<>();
        loginMap.put("userName", uname);
        loginMap.put("passWord", CryptoUtils.encryptMd5(upswd));
        OKHttpUtil.getInstance().get(this, ConstURL.LOGIN, loginMap, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpInfo info, String sourceStr, String data) {
                super.onSuccess(statusCode, info, sourceStr, data);
                try {
                    JSONObject jsonObject = new JSONObject(sourceStr);
                    // status is read as a string and parsed; a missing or non-numeric value throws
                    // and ends in the catch, which sets up logging without a user.
                    int code = Integer.parseInt(jsonObject.getString("status"));
                    if (200 == code) {
                        LoginBean loginBean = HttpJsonCommonParser.getResponse(sourceStr, LoginBean.class);
                        AppContext.loginBean = loginBean;
                        // This null check covers only the LOCALXUANKE assignment; the later lines
                        // read getData().getResult() directly, so a missing result throws into the
                        // catch after AppContext.loginBean has already been set.
                        if (AppContext.loginBean != null && AppContext.loginBean.getData() != null
                                && AppContext.loginBean.getData().getResult() != null) {
                            SharedpreferenceLocal.LOCALXUANKE = AppContext.loginBean.getData().getResult().getId();
                        }
                        Map<String, String> userInfoMap = new HashMap<>();
                        userInfoMap.put("userId", loginBean.getData().getResult().getId());
                        // Runs as a separate request; its response may arrive after MainActivity
                        // has been started, so AppContext.userInfoBean can be filled late.
                        getUserInfo(userInfoMap);

                        // Always true, so writeSp() keeps the credentials after a successful login
                        // and its clear branch is never taken from here.
                        boolean isChecked = true;
                        System.out.println("isChecked:" + isChecked);
                        writeSp(isChecked, uname, upswd);
                        UrlData.TOKEN = loginBean.getData().getResult().getToken();
                        UrlData.headUrl = loginBean.getData().getResult().getLogoURL();
                        AppContext.token = loginBean.getData().getResult().getToken();
                        // From here on every request on the shared client carries the new token;
                        // UrlData and AppContext hold the same token for code that reads them
                        // directly.
                        OKHttpUtil.getInstance().setHeaderStatic("token", loginBean.getData().getResult().getToken());

                        //xuanke log 初始化
                        Map<String, String> stringMap = null;
                        Map<String, String> userMap = null;
                        try {
                            List<String> deviceOS=SIMCardInfo.getMobileDeviceOS(WelcomeActivity.this);
                            userMap = new HashMap<String, String>();
                            stringMap = new HashMap<String, String>();
                            userMap.put("yxtapp", AppContext.versionCode);
                            userMap.put("yunxuetang", AppContext.versionName);
                            userMap.put("token", AppContext.token);
                            stringMap.put("token", AppContext.token);
                            userMap.put("clienttoken", AppContext.getDeviceId(WelcomeActivity.this));
                            userMap.put("deviceid", AppContext.getDeviceId(WelcomeActivity.this));
                            stringMap.put("deviceid", AppContext.getDeviceId(WelcomeActivity.this));
                            //增加机型，操作系统的值
                            userMap.put("yxtdevice", deviceOS.get(0));
                            stringMap.put("yxtdevice", deviceOS.get(0));
                            userMap.put("yxtos", deviceOS.get(1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogEntity logEntity = new LogEntity();
                        logEntity.setSource(AppContext.hearder_source);
                        logEntity.setOrgid(AppContext.orgId);
                        logEntity.setOrgname(AppContext.orgName);
                        // Unlike the anonymous setup, the user id, user name and nickname from the
                        // login result are recorded.
                        logEntity.setUserid(loginBean.getData().getResult().getId());
                        logEntity.setUsername(loginBean.getData().getResult().getUserName());
                        //把设备信息转换为string 作为useragent
                        logEntity.setUseragent(Utils.getUserAgent(userMap));
                        logEntity.setUsercnname(loginBean.getData().getResult().getNickName());
                        logEntity.setClientip(AppContext.clientip);
                        logEntity.setOuid(AppContext.versionCode);
                        logEntity.setSex(Utils.getUserAgent(stringMap));
                        LogUtils.getInstance().init(AppContext.domain, logEntity);
                        // Records the login event and writes a local log entry containing the
                        // username and success text.
                        Utils.logInfoUseXuanKe(WelcomeActivity.this, "992999", true);
                        //本地日志上传
                        Utils.logInfoUpData("991995", "ACTION登录操作", uname + "登陆成功", "Single"
                                , LogMoudleType.YXTXKMethodLogin, "", "");
                    } else {
                        initLogXuanKe();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    initLogXuanKe();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                gotoMainActivity();
            }

            @Override
            public void onFailure(int statusCode, HttpInfo info, String responseString, Throwable throwable) {
                super.onFailure(statusCode, info, responseString, throwable);
                //xuanke log 初始化
                initLogXuanKe();
                Utils.logInfoUseXuanKe(WelcomeActivity.this, "992999", true);
                //本地日志上传
                Utils.logInfoUpData("991995", "ACTION执行登录操作", uname + "登陆失败", "Single"
                        , LogMoudleType.YXTXKMethodLogin, "", "");
            }
        });
    }

    /**
     * 写入SharedPreferences
     */
    private void writeSp(boolean isChecked, String userCode, String password) {
        if (isChecked) {
            System.out.println("isChecked:" + isChecked + userCode);
            sp.edit().putString(KEY_USERNAME, userCode).putString(KEY_PASSWORD, password).commit();
        } else {
            System.out.println("isChecked:" + isChecked + userCode);
            sp.edit().clear().commit();
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(Map<String, String> param) {
        OKHttpUtil.getInstance().get(this, ConstURL.USERINFO, param, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpInfo info, String sourceStr, String data) {
                super.onSuccess(statusCode, info, sourceStr, data);
                try {
                    UserInfoBean userInfoBean = HttpJsonCommonParser.getResponse(sourceStr, UserInfoBean.class);
                    // A null or non-numeric status throws NumberFormatException (or
                    // NullPointerException), which is caught and printed.
                    int code = Integer.parseInt(userInfoBean.getStatus());
                    if (200 == code) {
                        AppContext.userInfoBean = userInfoBean;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, HttpInfo info, String responseString, Throwable throwable) {
                super.onFailure(statusCode, info, responseString, throwable);
            }
        });
    }

    /**
     * 请求写存储权限
     */
    private void requestReadStoragePermission() {
        permissionsBuilder = new YXTPermissionsBuilder.Builder(this)
                .setOnGrantedListener(new OnPermissionsGrantedListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> grantPermissions) {
                        requestGetPhonePermission();
                    }
                }).setOnDeniedAgainListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getAppManager().AppExit(WelcomeActivity.this, false);
                    }
                }).isNeedClose4PositiveNeverAskAgain(true).setRequestCode(READ_STORAGE).build();
        permissionsBuilder.requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 请求获取设备信息权限
     */
    private void requestGetPhonePermission() {
        permissionsBuilder = new YXTPermissionsBuilder.Builder(this)
                .setOnGrantedListener(new OnPermissionsGrantedListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> grantPermissions) {
                        isFirstApplyPermission = false;
                        // This Handler is not stored in the field, so onDestroy does not cancel it
                        // and the 1500 ms runnable still runs after the screen is gone.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OKHttpUtil.getInstance().setHeaderStatic("Language", AppContext.language);
                                OKHttpUtil.getInstance().setHeaderStatic("clientToken", AppContext.getDeviceId(WelcomeActivity.this));
                                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                                finish();
                                android.util.Log.e("TAG", "-----QuPaiMainActivity----- ");
                            }
                        }, 1500);
                    }
                }).setOnDeniedAgainListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getAppManager().AppExit(WelcomeActivity.this, false);
                    }
                }).isNeedClose4PositiveNeverAskAgain(true).setRequestCode(GET_PHONE).build();
        permissionsBuilder.requestPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 请求录音权限
     */
    private void requestGetAudioPermission() {
        permissionsBuilder = new YXTPermissionsBuilder.Builder(this)
                .setOnGrantedListener(new OnPermissionsGrantedListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> grantPermissions) {
                        isFirstApplyPermission = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OKHttpUtil.getInstance().setHeaderStatic("Language", AppContext.language);
                                OKHttpUtil.getInstance().setHeaderStatic("clientToken", AppContext.getDeviceId(WelcomeActivity.this));
                                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                                finish();
                                android.util.Log.e("TAG", "-----QuPaiMainActivity----- ");
                            }
                        }, 2000);
                    }
                }).setOnDeniedAgainListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getAppManager().AppExit(WelcomeActivity.this, false);
                    }
                }).isNeedClose4PositiveNeverAskAgain(true).setRequestCode(GET_AUDIO).build();
        permissionsBuilder.requestPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to whichever builder was created last, which then calls the grant or
        // denied-again listener registered on it.
        permissionsBuilder.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults, this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to instrumentation before normal handling, so the return value is
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The restart trace brackets super.onRestart, with begin and end calls on either side.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop events are sent to the application-state monitor, which tracks when this
        // activity becomes visible or hidden.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }


    @Override
    public void onStop() {
        // Marks the activity as stopped before super.onStop, matching the order used in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();

    }

}
