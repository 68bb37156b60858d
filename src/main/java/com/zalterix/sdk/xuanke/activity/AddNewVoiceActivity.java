/*
 * Voice-only variant of the editor: after the parent has built the layout, it hides the text input
 * area, so new rows come only from recordings and passed-in photos.
 */
package com.zalterix.sdk.xuanke.activity;

import android.os.Bundle;
import android.view.View;

import com.zalterix.sdk.xuanke.R;

/**
 * 图片配音编辑：只有按住说话
 */
public class AddNewVoiceActivity extends VoiceBroadcastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.layout_text_input).setVisibility(View.GONE);
    }
}
