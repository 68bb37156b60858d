/*
 * Base for the app's activities: it registers each instance with AppManager from creation until
 * destruction and exposes it as mContext.
 */
package com.zalterix.sdk.xuanke.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalterix.sdk.xuanke.utils.AppManager;

public class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already set for code that runs during the
        // superclass's creation.
        mContext = this;
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
