/*
 * Serves as the app's home screen. Its two fragment pages sit in a pager that the bottom bar
 * switches between, and its popup menu sends the user into the creation flows after network and
 * permission checks. At creation it warns when the device is offline, registers a connectivity
 * receiver and an EventBus subscription, and asks the upgrade endpoint whether to launch
 * UpgradeActivity. EventBus messages are dispatched by their text to video screens; an "SK"
 * message is stored in the event field and finished later on mHandler. The receiver and EventBus
 * registrations made in onCreate are released in onDestroy, and two back presses within 2000 ms
 * close the screen.
 */
package com.zalterix.sdk.xuanke.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.http.utils.HttpJsonCommonParser;
import com.zalterix.sdk.http.utils.OKHttpUtil;
import com.zalterix.sdk.ksyun.FirstEvent;
import com.zalterix.sdk.logger.Log;
import com.zalterix.sdk.permission.YXTPermissionsBuilder;
import com.zalterix.sdk.photoviewer.GalleryFinal;
import com.zalterix.sdk.photoviewer.model.PhotoInfo;
import com.zalterix.sdk.photoviewer.utils.PhotoViewerUtils;
import com.zalterix.sdk.ui.util.ToastUtil;
import com.zalterix.sdk.upgrade.BuildUpgradeConfig;
import com.zalterix.sdk.upgrade.UpgradeActivity;
import com.zalterix.sdk.upgrade.UpgradeBean;
import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.bean.UpgradeXuanKeBean;
import com.zalterix.sdk.xuanke.bean.WorkResBean;
import com.zalterix.sdk.xuanke.broadcast.MyReceiver;
import com.zalterix.sdk.xuanke.data.AppContext;
import com.zalterix.sdk.xuanke.fragment.MineListSearchFragment;
import com.zalterix.sdk.xuanke.fragment.SquareFragment;
import com.zalterix.sdk.xuanke.ksvs.PicMainActivity;
import com.zalterix.sdk.xuanke.permission.PermissionUtils;
import com.zalterix.sdk.xuanke.sk.VideoClass;
import com.zalterix.sdk.xuanke.utils.CommonUtil;
import com.zalterix.sdk.xuanke.utils.LanguageUtils;
import com.zalterix.sdk.xuanke.utils.Utils;
import com.zalterix.sdk.xuanke.view.HomePageBottomBar;
import com.zalterix.sdk.xuanke.view.PopWindowMenu;
import com.zalterix.sdk.xuanke.viewpager.ContentViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Overrides setStatusBarColor from BaseFragmentActivity so that onCreate's call draws a colored
 * strip behind a translucent status bar.
 */
public class MainActivity extends BaseFragmentActivity {

    public static final String SP_LOGIN = "login";
    public NBSTraceUnit _nbs_trace;
    /**
     * Holds the popup most recently returned by PopWindowMenu; each menu click while logged in
     * replaces it.
     */
    private PopupWindow popWindow;
    private ContentViewPager contentViewPager;
    /**
     * Fragments in page order, so the list index equals the pager position and the bottom bar
     * index: 0 is SquareFragment, 1 is MineListSearchFragment. Stays null until initData runs, and
     * initView does nothing while it is null.
     */
    private List<Fragment> content_list = null;
    private HomePageBottomBar homePageBottomBar;
    private MyReceiver myReceiver;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always differs by more than 2000 ms and only shows the toast.
     */
    private long timeMillis;
    /**
     * Last event received with message "SK"; mHandler reads it when it handles message 1, so it
     * must be set before that message is sent.
     */
    FirstEvent event;
    private static final int GET_AUDIO = 229;
    private YXTPermissionsBuilder permissionsBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Starts the creation trace that activityCreateEndIns closes as the last step of this
		// method.
		NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_every_xk_yxtsdk);
        // Fills the metrics from the default display and publishes the width in pixels through the
        // shared AppContext.screenWidth.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        AppContext.screenWidth = metric.widthPixels;
        // Must come after setContentView, because setColor takes child 0 of the content frame, and
        // that child only exists once the layout is inflated.
        setStatusBarColor(AppContext.status_bar_color);
        // Shows a dialog only when CommonUtil reports no network; creation carries on either way.
        checkNetState();
        // Listens for connectivity changes through MyReceiver; onDestroy unregisters this same
        // instance, so the field must not be replaced in between.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new MyReceiver();
        registerReceiver(myReceiver, filter);
        // initData must run first, since initView returns early while content_list is null and the
        // pager would then get no adapter.
        initData();
        initView();
        homePageBottomBar = findViewById(R.id.bottomBar);
        homePageBottomBar.setHomePageBottomBarListener(new HomePageBottomBar.HomePageBottomBarListener() {
            @Override
            public void setOnCheckedChangeListener(int res) {
                // The bar's index maps straight to the pager position; any value other than 0 or 1
                // is ignored.
                switch (res) {
                    case 0://首页
                        contentViewPager.setCurrentItem(0);
                        break;
                    case 1://我的
                        contentViewPager.setCurrentItem(1);
                        break;
                }
            }

            @Override
            public void setOnMenuClickedListener() {
                // The menu needs a logged-in user: with no AppContext.loginBean the login screen
                // opens, otherwise the popup is anchored to the bottom bar and the chosen item
                // goes to menuToDo.
                if (AppContext.loginBean == null) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    popWindow = new PopWindowMenu(MainActivity.this).showPopWindow(homePageBottomBar, new PopWindowMenu.CallBackListener() {
                        @Override
                        public void touchPoi(int res) {
                            menuToDo(res);
                        }
                    });
                }
            }
        });
        // Marks the first tab, matching page 0, which initView already selected.
        homePageBottomBar.setIndexChecked(0);
        // Registers this activity for the @Subscribe handler below; onDestroy unregisters it so a
        // destroyed activity no longer receives events.
        EventBus.getDefault().register(this);
        upgrade();
        // 系统主界面
        Utils.logInfoUpData("991998", "ACCESS系统主界面", "系统主界面", "Single", "", "", "");
		NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Sends a GET to AppContext.apkUrl with the OS name and the integer version code. A prompt is
     * shown only when the reply's status is 200, data and its result are present, and the install
     * URL is not empty. Failures and parse errors end quietly, so the home screen works without an
     * upgrade check.
     */
    private void upgrade() {
        Map map = new HashMap<>();
        map.put("os", "android");
        // Appending "" turns the integer version code into the string value the request map
        // carries, for example 25 becomes "25".
        map.put("version", Utils.getVersionIntCode(this) + "");
        TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, HttpInfo info, String msg, Throwable throwable) {
                super.onFailure(statusCode, info, msg, throwable);
            }

            @Override
            public void onSuccess(int statusCode, HttpInfo info, String response, String rawJsonResponse) {
                super.onSuccess(statusCode, info, response, rawJsonResponse);
                try {
                    JSONObject res = new JSONObject(response);
                    Log.e("res_code", response);
                    // The status arrives as a string and is parsed to an int; a non-numeric value
                    // throws NumberFormatException, which the catch below swallows, so no prompt
                    // appears.
                    if (200 == Integer.parseInt(res.getString("status"))) {
                        UpgradeXuanKeBean upgradeBean = HttpJsonCommonParser.getResponse(response, UpgradeXuanKeBean.class);
                        // Sets the shared static application id on the upgrade config before
                        // UpgradeActivity is started.
                        BuildUpgradeConfig.APPLICATION_ID = "com.zalterix.xuanke";
                        if (upgradeBean.getData() != null) {
                            if (upgradeBean.getData().getResult() != null) {
                                UpgradeBean ub = new UpgradeBean();
                                UpgradeXuanKeBean.OneData.TwoData data = upgradeBean.getData().getResult();
                                ub.setAppUrl(data.getInstallUrl());
                                // Only the exact string "0" makes the update optional; "1", any
                                // other text or a missing value (since "0".equals(null) is false)
                                // makes it mandatory.
                                ub.setNecessary("0".equals(data.getMustUpdate()) ? false : true);
                                ub.setTitle(getString(R.string.xk_common_appupdate));
                                ub.setCancel(getString(R.string.xk_common_appupdate_cancel));
                                ub.setSure(getString(R.string.xk_common_appupdate_update));
                                ub.setExit(false);
                                // The display name is "xuanke" joined to the reply's value, for
                                // example value "2.1" gives "xuanke2.1".
                                ub.setAppName("xuanke" + data.getValue());
                                ub.setDescription(data.getDesc());
                                // An empty or null install URL means nothing is launched, even
                                // when the rest of the bean is filled.
                                if (!TextUtils.isEmpty(ub.getAppUrl())) {
                                    Intent intent = new Intent(MainActivity.this, UpgradeActivity.class);
                                    intent.putExtra("upgradeBean", ub);
                                    startActivity(intent);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Covers JSON errors, the number parse above and a null bean from the parser;
                    // each only prints a stack trace.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        };
        OKHttpUtil.getInstance().get(this, AppContext.apkUrl, map, mHandler);
    }

    /**
     * Dispatches on the event's message text. "MainActivity" opens VideoCourseActivity for a newly
     * made video (empty workId, new "0") and then scans the file. "SK" stores the event and hands
     * the rest to mHandler. "community" marks the video source and delegates to
     * VideoCourseActivity.startActivity. Any other message is ignored.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        if ("MainActivity".equals(event.getMsg())) {
            Intent intent = new Intent(this, VideoCourseActivity.class);
            intent.putExtra("thum", event.getThum());
            intent.putExtra("videoFile", event.getVideoFile());
            intent.putExtra("times", event.getTimes());
            intent.putExtra("workId", "");
            intent.putExtra("new", "0");
            startActivity(intent);
            // Asks Utils to scan the recorded file, after the next screen's intent has been sent.
            Utils.scanFileAsync(this, event.getVideoFile());
        } else if ("SK".equals(event.getMsg())) {
            // Saved to the field because the handler callback reads the event from there, not from
            // the message.
            this.event = event;
            Utils.showXuanKeToast(MainActivity.this, event.getVideoFile());
            // Message what 1 is the only code mHandler acts on; the Bundle is empty and unused by
            // the handler.
            Message message = new Message();
            message.what = 1;
            message.setData(new Bundle());
            mHandler.sendMessage(message);
        } else if ("community".equals(event.getMsg())) {
            // Sets the shared source flag before VideoCourseActivity.startActivity is called with
            // the event.
            AppContext.videoSource = "community";
            VideoCourseActivity.startActivity(MainActivity.this, event);
        }
    }

    /**
     * Created in a field initializer with no Looper argument, so it binds to the looper of the
     * thread that constructs the activity and runs its callback there. It acts only on what == 1
     * and returns false, so Handler's own handleMessage still runs afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                // Builds a VideoClass from the stored event and starts getInfo; on a bean result
                // it toasts the resource URL, and a string result is ignored.
                new VideoClass(MainActivity.this, event, new VideoClass.SKBeaninfo() {
                    @Override
                    public void skBean(WorkResBean workResBean) {
                        Utils.showXuanKeToast(MainActivity.this, workResBean.getData().getResult().getResourceUrl());
                    }

                    @Override
                    public void skString(String e) {

                    }
                }).getInfo();
                // Scans the stored event's file after getInfo has been started.
                Utils.scanFileAsync(MainActivity.this, event.getVideoFile());
            }
            return false;
        }
    });

    /**
     * The order of the adds fixes the page indices used by the pager and the bottom bar.
     */
    private void initData() {
        //配置适配器需要的fragment
        content_list = new ArrayList<Fragment>();
        content_list.add(new SquareFragment());
        content_list.add(new MineListSearchFragment());
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Guards against initData not having run; the pager then keeps no adapter.
        if (null == content_list) {
            return;
        }
        contentViewPager = findViewById(R.id.content_viewpager);
        // The adapter hands back the prebuilt fragment instances instead of creating them per
        // position, so getCount is the list size, 2.
        contentViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return content_list.get(position);
            }

            @Override
            public int getCount() {
                return content_list.size();
            }
        });
        contentViewPager.setCurrentItem(0);
    }

    /**
     * Does nothing when the network is available. Otherwise it shows a dialog whose neutral button
     * only dismisses it and whose negative button opens system settings.
     */
    private void checkNetState() {
        if (!CommonUtil.isNetWork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("当前网络不可用！");
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //跳转到系统的设置界面
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    } else {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }
            });
            builder.create().show();
        }
    }

    /**
     * @param tag 哪个菜单项被点击了，然后做对应的处理
     */
    private void menuToDo(int tag) {
        // Every menu action needs the network; while offline only a toast is shown, and no
        // permission dialog or screen opens.
        if (!CommonUtil.isNetWork(this)) {
            Utils.showXuanKeToast(this, getString(R.string.network_off_xk));
            return;
        }
        // Tag 1 leads to text creation with photos, tag 2 to voice creation with photos, tag 3 to
        // the picture picker, tag 4 to voice broadcast and tag 5 to network reprint. Tag 5 skips
        // the permission check, and unknown tags do nothing.
        switch (tag) {
            case 1:
                // Storage and camera permissions are requested for choosing photos; both the grant
                // path and the unNeedCheck path end in jumpWhichToOpen(0).
                PermissionUtils.getInstance().checkPermissionDialog(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, new PermissionUtils.PermissionCheck() {
                    @Override
                    public void needCheck() {
                        SoulPermission.getInstance().checkAndRequestPermissions(
                                Permissions.build("android.permission.WRITE_EXTERNAL_STORAGE",
                                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"),
                                new CheckRequestPermissionsListener() {
                                    @Override
                                    public void onAllPermissionOk(Permission[] allPermissions) {
                                        jumpWhichToOpen(0);
                                    }

                                    @Override
                                    public void onPermissionDenied(Permission[] refusedPermissions) {
                                        // Stops at the first refused permission that can no longer
                                        // be requested at runtime (shouldRationale false), shows a
                                        // single dialog for it and returns. If every refusal can
                                        // still be asked again, no dialog appears and nothing
                                        // opens.
                                        if (refusedPermissions.length > 0) {
                                            for (int i = 0; i < refusedPermissions.length; i++) {
                                                Permission refusedPermission = refusedPermissions[i];//拒绝的权限
                                                if (!refusedPermission.shouldRationale()) {//被拒绝的权限不可再次动态申请
                                                    String permissionName = refusedPermission.getPermissionNameDesc();
                                                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                                            .setTitle(MainActivity.this.getResources().getString(R.string.common_tips))
                                                            .setMessage(LanguageUtils.isEnglish() ? String.format(getString(R.string.permission_tips),
                                                                    permissionName,
                                                                    getString(R.string.app_name),
                                                                    getString(R.string.app_name)) :
                                                                    String.format(getString(R.string.permission_tips),
                                                                            getString(R.string.app_name),
                                                                            permissionName,
                                                                            getString(R.string.app_name)))
                                                            .setPositiveButton(MainActivity.this.getResources().getString(R.string.permission_setting), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    //跳转应用权限设置页
                                                                    SoulPermission.getInstance().goPermissionSettings();
                                                                }
                                                            })
                                                            .create();
                                                    // With cancel and outside touch disabled, the
                                                    // settings button is the only way to close the
                                                    // dialog.
                                                    alertDialog.setCancelable(false);
                                                    alertDialog.setCanceledOnTouchOutside(false);
                                                    alertDialog.show();
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                });
                    }

                    @Override
                    public void unNeedCheck() {
                        jumpWhichToOpen(0);
                    }
                });
                break;
            case 2:
                // Same flow as tag 1 with RECORD_AUDIO added, and both success paths call
                // jumpWhichToOpen(1), which leads to the voice screen.
                PermissionUtils.getInstance().checkPermissionDialog(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA"}, new PermissionUtils.PermissionCheck() {
                    @Override
                    public void needCheck() {
                        SoulPermission.getInstance().checkAndRequestPermissions(
                                Permissions.build("android.permission.WRITE_EXTERNAL_STORAGE",
                                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA"),
                                new CheckRequestPermissionsListener() {
                                    @Override
                                    public void onAllPermissionOk(Permission[] allPermissions) {
                                        jumpWhichToOpen(1);
                                    }

                                    @Override
                                    public void onPermissionDenied(Permission[] refusedPermissions) {
                                        // Refusals are handled exactly as for tag 1: a single
                                        // dialog for the first permanently refused permission.
                                        if (refusedPermissions.length > 0) {
                                            for (int i = 0; i < refusedPermissions.length; i++) {
                                                Permission refusedPermission = refusedPermissions[i];//拒绝的权限
                                                if (!refusedPermission.shouldRationale()) {//被拒绝的权限不可再次动态申请
                                                    String permissionName = refusedPermission.getPermissionNameDesc();
                                                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                                            .setTitle(MainActivity.this.getResources().getString(R.string.common_tips))
                                                            .setMessage(LanguageUtils.isEnglish() ? String.format(getString(R.string.permission_tips),
                                                                    permissionName,
                                                                    getString(R.string.app_name),
                                                                    getString(R.string.app_name)) :
                                                                    String.format(getString(R.string.permission_tips),
                                                                            getString(R.string.app_name),
                                                                            permissionName,
                                                                            getString(R.string.app_name)))
                                                            .setPositiveButton(MainActivity.this.getResources().getString(R.string.permission_setting), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    //跳转应用权限设置页
                                                                    SoulPermission.getInstance().goPermissionSettings();
                                                                }
                                                            })
                                                            .create();
                                                    alertDialog.setCancelable(false);
                                                    alertDialog.setCanceledOnTouchOutside(false);
                                                    alertDialog.show();
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                });
                    }

                    @Override
                    public void unNeedCheck() {
                        jumpWhichToOpen(1);
                    }
                });
                break;
            case 3://点击了相册 选择图片
                PermissionUtils.getInstance().checkPermissionDialog(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, new PermissionUtils.PermissionCheck() {

                    @Override
                    public void needCheck() {
                        SoulPermission.getInstance().checkAndRequestPermissions(
                                Permissions.build("android.permission.WRITE_EXTERNAL_STORAGE",
                                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"),
                                new CheckRequestPermissionsListener() {
                                    @Override
                                    public void onAllPermissionOk(Permission[] allPermissions) {
                                        // The picker starts only on API 19 (KITKAT) or later;
                                        // older systems get a toast instead.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            PicMainActivity mPicMainActivity = new PicMainActivity("MainActivity");
                                            mPicMainActivity.startPictureConfig(MainActivity.this);
                                        } else {
                                            Utils.showXuanKeToast(MainActivity.this, "手机OS系统版本过低，暂不支持此功能");
                                        }
                                    }

                                    @Override
                                    public void onPermissionDenied(Permission[] refusedPermissions) {
                                        // Same refusal handling as the other tags.
                                        if (refusedPermissions.length > 0) {
                                            for (int i = 0; i < refusedPermissions.length; i++) {
                                                Permission refusedPermission = refusedPermissions[i];//拒绝的权限
                                                if (!refusedPermission.shouldRationale()) {//被拒绝的权限不可再次动态申请
                                                    String permissionName = refusedPermission.getPermissionNameDesc();
                                                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                                            .setTitle(MainActivity.this.getResources().getString(R.string.common_tips))
                                                            .setMessage(LanguageUtils.isEnglish() ? String.format(getString(R.string.permission_tips),
                                                                    permissionName,
                                                                    getString(R.string.app_name),
                                                                    getString(R.string.app_name)) :
                                                                    String.format(getString(R.string.permission_tips),
                                                                            getString(R.string.app_name),
                                                                            permissionName,
                                                                            getString(R.string.app_name)))
                                                            .setPositiveButton(MainActivity.this.getResources().getString(R.string.permission_setting), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    //跳转应用权限设置页
                                                                    SoulPermission.getInstance().goPermissionSettings();
                                                                }
                                                            })
                                                            .create();
                                                    alertDialog.setCancelable(false);
                                                    alertDialog.setCanceledOnTouchOutside(false);
                                                    alertDialog.show();
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                });
                    }

                    @Override
                    public void unNeedCheck() {
                        // Repeats the API 19 check for the path where no runtime request is made.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            PicMainActivity mPicMainActivity = new PicMainActivity("MainActivity");
                            mPicMainActivity.startPictureConfig(MainActivity.this);
                        } else {
                            Utils.showXuanKeToast(MainActivity.this, "手机OS系统版本过低，暂不支持此功能");
                        }
                    }
                });
                break;
            case 4://点击了录音按钮
                // Only RECORD_AUDIO is needed; both success paths open VoiceBroadcastActivity with
                // new "0".
                PermissionUtils.getInstance().checkPermissionDialog(this, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionUtils.PermissionCheck() {
                    @Override
                    public void needCheck() {
                        SoulPermission.getInstance().checkAndRequestPermissions(
                                Permissions.build("android.permission.RECORD_AUDIO"),
                                new CheckRequestPermissionsListener() {
                                    @Override
                                    public void onAllPermissionOk(Permission[] allPermissions) {
                                        Intent intent = new Intent();
                                        intent.setClass(MainActivity.this, VoiceBroadcastActivity.class);
                                        intent.putExtra("new", "0");
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onPermissionDenied(Permission[] refusedPermissions) {
                                        // Same refusal handling as the other tags.
                                        if (refusedPermissions.length > 0) {
                                            for (int i = 0; i < refusedPermissions.length; i++) {
                                                Permission refusedPermission = refusedPermissions[i];//拒绝的权限
                                                if (!refusedPermission.shouldRationale()) {//被拒绝的权限不可再次动态申请
                                                    String permissionName = refusedPermission.getPermissionNameDesc();
                                                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                                            .setTitle(MainActivity.this.getResources().getString(R.string.common_tips))
                                                            .setMessage(LanguageUtils.isEnglish() ? String.format(getString(R.string.permission_tips),
                                                                    permissionName,
                                                                    getString(R.string.app_name),
                                                                    getString(R.string.app_name)) :
                                                                    String.format(getString(R.string.permission_tips),
                                                                            getString(R.string.app_name),
                                                                            permissionName,
                                                                            getString(R.string.app_name)))
                                                            .setPositiveButton(MainActivity.this.getResources().getString(R.string.permission_setting), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    //跳转应用权限设置页
                                                                    SoulPermission.getInstance().goPermissionSettings();
                                                                }
                                                            })
                                                            .create();
                                                    alertDialog.setCancelable(false);
                                                    alertDialog.setCanceledOnTouchOutside(false);
                                                    alertDialog.show();
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                });
                    }

                    @Override
                    public void unNeedCheck() {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, VoiceBroadcastActivity.class);
                        intent.putExtra("new", "0");
                        startActivity(intent);
                    }
                });

                break;
            case 5://网络转载
                // Opens NetWorkReprintActivity at once, after only the network check above.
                Intent intent = new Intent(MainActivity.this, NetWorkReprintActivity.class);
                startActivity(intent);
                break;
            default:
        }
    }

    /**
     * Opens the gallery multi-select with AppContext.pic_size. A non-empty selection is forwarded
     * as photo_list, with an empty workId and new "0", to AddNewTextActivity when classType is 0
     * and to AddNewVoiceActivity for any other value. An empty selection shows a toast, and
     * failures are ignored.
     */
    private void jumpWhichToOpen(int classType) {
        PhotoViewerUtils.openMultSelct(true, true, AppContext.pic_size, 20, null, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                if (resultList.size() > 0) {
                    Intent intent = new Intent();
                    // The cast works only if the list object returned at runtime implements
                    // Serializable; otherwise ClassCastException is thrown before the screen
                    // starts.
                    intent.putExtra("photo_list", (Serializable) resultList);
                    intent.putExtra("workId", "");
                    intent.putExtra("new", "0");
                    if (classType == 0) {
                        intent.setClass(MainActivity.this, AddNewTextActivity.class);
                    } else {
                        intent.setClass(MainActivity.this, AddNewVoiceActivity.class);
                    }
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(MainActivity.this, getString(R.string.must_select_one), Gravity.CENTER, 3000);
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        });
    }

    @Override
    public void onStart() {
		// Reports the start to the state monitor before super and ends the start trace after it.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
		// Reports the stop to the state monitor before the superclass handles it.
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onResume() {
		// Resume tracing brackets super.onResume.
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver from onCreate using the same instance.
        unregisterReceiver(myReceiver);
        // Undoes the EventBus registration from onCreate, so no more events reach this finished
        // activity.
        EventBus.getDefault().unregister(this);
        // 系统主界面
        Utils.logInfoUseXuanKe(MainActivity.this, "992999", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Records the key press with the instrumentation before any handling.
		NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 2000 ms after the stored time shows the toast and resets the time;
            // a later one within 2000 ms exits. For example, timeMillis 0 and a press at 10000
            // toasts and stores 10000; a press at 11500 (difference 1500) finishes, while a press
            // at 12500 (difference 2500) toasts again.
            if ((System.currentTimeMillis() - timeMillis) > 2000) {
                Utils.showXuanKeToast(getApplicationContext(), getString(R.string.logout_twice_xk));
                timeMillis = System.currentTimeMillis();
            } else {
                // Clears the shared AppContext.mediaPlayer reference before the activity finishes.
                AppContext.mediaPlayer = null;
                finish();
            }
            // Back is consumed in both branches, so the default back action never runs for it;
            // other keys go to super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setStatusBarColor(int color) {
        // Sends the color to setColor; onCreate calls this after setContentView.
        setColor(this, color);

    }

    /**
     * 设置状态栏颜色
     */
    private void setColor(Activity activity, int color) {
        // From API 19 on, the status bar turns translucent, a view of status bar height and the
        // given color is added to the decor view to sit behind it, and the layout root is set to
        // fit system windows so its content is padded below the bar. Below API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //设置状态栏透明
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View view = createStatusView(activity, color);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(view);
            // Child 0 of android.R.id.content is the root inflated by setContentView; it is null
            // before that call, which is why the call order in onCreate matters.
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    private View createStatusView(Activity activity, int color) {
        // Looks up the system's status_bar_height dimension by name in the android package and
        // reads its size in pixels.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        View statusBarView = new View(activity);
        // Full width and exactly the status bar height, so the colored view covers only the bar
        // area at the top of the decor view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    @Override
    public void onRestart() {
		// Restart tracing brackets super.onRestart, like the resume and start hooks.
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
