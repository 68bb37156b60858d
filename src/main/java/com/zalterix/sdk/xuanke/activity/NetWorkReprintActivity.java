/*
 * Static screen: it applies the shared title-bar color and a back button that finishes it, and it
 * loads no data.
 */
package com.zalterix.sdk.xuanke.activity;

import android.os.Bundle;
import android.view.View;

import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.data.AppContext;

/**
 * 网络转载
 */
public class NetWorkReprintActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_reprint_xk_yxtsdk);
        // The color is read once at creation, so later changes to AppContext.title_bar_color don't
        // recolor an open screen.
        findViewById(R.id.title_bar).setBackgroundColor(AppContext.title_bar_color);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
