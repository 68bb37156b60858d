/*
 * Adds a helper that sets the window's status bar color.
 */
package com.zalterix.sdk.xuanke.activity;

public class BaseFragmentActivity extends BaseActivity {

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }
}
