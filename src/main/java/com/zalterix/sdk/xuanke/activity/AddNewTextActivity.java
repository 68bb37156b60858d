/*
 * Text-only variant of the editor: it reuses VoiceBroadcastActivity as is and, after the parent
 * has built the layout, hides the press-to-speak button.
 */
package com.zalterix.sdk.xuanke.activity;

import android.os.Bundle;
import android.view.View;

import com.zalterix.sdk.xuanke.R;

/**
 * 图文编辑：只有文字输入
 */
public class AddNewTextActivity extends VoiceBroadcastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_press_speak).setVisibility(View.GONE);
    }
}
