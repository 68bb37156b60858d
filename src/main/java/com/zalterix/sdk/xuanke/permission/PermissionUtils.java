/*
 * Works out which of a fixed set of runtime permissions still need granting and, when any do,
 * shows a dialog that cannot be cancelled, listing them before handing control back through a
 * PermissionCheck callback. checkPermissionDialog turns each recognised permission string into a
 * PermissionPolicy row, keeps only rows whose permission Policy reports as not held, and passes
 * them to PolicyAdapter for display. The list and map fields are rebuilt on every call, so the
 * singleton holds only the latest request's rows.
 */
package com.zalterix.sdk.xuanke.permission;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalterix.sdk.xuanke.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {
    /**
     * Declared volatile so that the double-checked lock in getInstance publishes a fully
     * constructed object to threads that skip the lock.
     */
    private static volatile PermissionUtils instance;
    private PermissionCheck permissionCheck;
    private List<PermissionPolicy> list;
    /**
     * Keyed by permission group rather than by permission string, so READ_ and
     * WRITE_EXTERNAL_STORAGE share the key EXTERNAL_STORAGE and produce at most one row.
     */
    private Map<String, PermissionPolicy> map;

    private PermissionUtils() {
    }

    public static PermissionUtils getInstance() {
        //双重检验加锁的单例模式
        if (instance == null) {
            synchronized (Policy.class) {
                // The second null check stops two threads that both saw null outside the lock from
                // each creating an instance.
                if (instance == null) {
                    instance = new PermissionUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Strings other than the four handled permissions are ignored. For example, with
     * {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA}, storage not held and camera held,
     * the map ends with one entry and the dialog shows one storage row.
     */
    public void checkPermissionDialog(final Context context, String[] permission, PermissionCheck permissionCheck) {
        // Below Android 6.0 permissions are granted at install time, so the caller is told no
        // check is needed and no fields are touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (permissionCheck != null) {
                permissionCheck.unNeedCheck();
            }
            return;
        }

        list = new ArrayList<>();
        map = new HashMap<>();

        for (String s : permission) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(s)) {
                PermissionPolicy permissionPolicy = new PermissionPolicy();
                permissionPolicy.setPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionPolicy.setTitle("存储权限");
                permissionPolicy.setDes("相册加载图和选择图片使用");
                permissionPolicy.setIcon(R.drawable.yxtsdk_xk_icon_storage);
                permissionPolicy.setRequest(true);
                // Holding either storage permission is enough to leave storage out of the dialog.
                if (!Policy.getInstance().hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !Policy.getInstance().hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    map.put("EXTERNAL_STORAGE", permissionPolicy);
                }
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(s)) {
                PermissionPolicy permissionPolicy = new PermissionPolicy();
                permissionPolicy.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionPolicy.setTitle("存储权限");
                permissionPolicy.setDes("相册加载图和选择图片使用");
                permissionPolicy.setIcon(R.drawable.yxtsdk_xk_icon_storage);
                permissionPolicy.setRequest(true);
                if (!Policy.getInstance().hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !Policy.getInstance().hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // When both storage permissions are requested, the later one in the array
                    // replaces the earlier policy under the same key.
                    map.put("EXTERNAL_STORAGE", permissionPolicy);
                }
            } else if (Manifest.permission.CAMERA.equals(s)) {
                PermissionPolicy permissionPolicy = new PermissionPolicy();
                permissionPolicy.setPermission(Manifest.permission.CAMERA);
                permissionPolicy.setTitle("相机权限");
                permissionPolicy.setDes("作品创作时，允许手机使用摄像拍摄照片");
                permissionPolicy.setIcon(R.drawable.yxtsdk_xk_icon_camera);
                permissionPolicy.setRequest(true);
                if (!Policy.getInstance().hasPermission(context, Manifest.permission.CAMERA)) {
                    map.put("CAMERA", permissionPolicy);
                }
            } else if (Manifest.permission.RECORD_AUDIO.equals(s)) {
                PermissionPolicy permissionPolicy = new PermissionPolicy();
                permissionPolicy.setPermission(Manifest.permission.RECORD_AUDIO);
                permissionPolicy.setTitle("麦克风权限");
                permissionPolicy.setDes("作品创作时，允许手机麦克风录制语音");
                permissionPolicy.setIcon(R.drawable.yxtsdk_xk_icon_record_audio);
                permissionPolicy.setRequest(true);
                if (!Policy.getInstance().hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
                    map.put("RECORD_AUDIO", permissionPolicy);
                }
            }
        }

        if (!map.isEmpty()) {
            // HashMap iteration order is not defined, so rows may appear in a different order from
            // the requested array.
            for (Map.Entry<String, PermissionPolicy> entry : map.entrySet()) {
                list.add(entry.getValue());
            }
        }

        // With a null callback nothing is shown at all, since there would be no one to notify.
        if (permissionCheck != null) {
            if (list.size()==0) {
                permissionCheck.unNeedCheck();
            } else {
                final Dialog dialog = new Dialog(context, R.style.POLICY_DIALOG);
                dialog.setCanceledOnTouchOutside(false);
                // Back key and outside touches cannot close the dialog, so only the two buttons
                // end it.
                dialog.setCancelable(false);

                dialog.setContentView(R.layout.layout_policy_xk_yxtsdk);
                dialog.show();

                RecyclerView rv_list = dialog.findViewById(R.id.rv_list);
                TextView tv_ok = dialog.findViewById(R.id.tv_ok);
                TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);

                PolicyAdapter policyAdapter = new PolicyAdapter(context, list);
                rv_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                rv_list.setAdapter(policyAdapter);

                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Cancel only dismisses the dialog, so in that case the caller receives
                        // neither callback.
                        dialog.dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        dialog.dismiss();
                        // needCheck fires only after the user confirms, leaving the actual
                        // permission request to the caller.
                        if (permissionCheck != null) {
                            permissionCheck.needCheck();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
    }

    /**
     * needCheck means at least one listed permission is missing and the user agreed; unNeedCheck
     * means nothing is missing or the OS is older than Android 6.0.
     */
    public interface PermissionCheck {
        void needCheck();

        void unNeedCheck();
    }
}
