package com.zalterix.sdk.xuanke.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalterix.sdk.xuanke.utils.AppManager;

public class BaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }
}
