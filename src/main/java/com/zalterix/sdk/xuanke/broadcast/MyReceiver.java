/*
 * Ignores the intent's contents. On every broadcast it shows a short offline toast if CommonUtil
 * finds no connected network, and does nothing otherwise.
 */
package com.zalterix.sdk.xuanke.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.utils.CommonUtil;
import com.zalterix.sdk.xuanke.utils.Utils;

/**
 * 网络变化：断网时提示
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!CommonUtil.isNetWork(context)) {
            Utils.showXuanKeToast(context, context.getString(R.string.network_off_xk));
        }
    }
}
