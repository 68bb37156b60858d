/*
 * Shows an upgrade prompt built from the UpgradeBean in the upgradeBean extra: title, description
 * and two buttons with server-supplied labels. Update opens the bean's appUrl through ACTION_VIEW
 * and leaves this screen open. Cancel finishes the screen and is removed when the upgrade is
 * necessary.
 */
package com.zalterix.sdk.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalterix.sdk.xuanke.R;

/**
 * 升级提示：更新打开下载地址，取消关闭本页（必须更新时不显示取消）
 */
public class UpgradeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yxtsdk_sdk_upgrade);
        // The extra is required; if it is missing, the getters below throw on null.
        final UpgradeBean bean = (UpgradeBean) getIntent().getSerializableExtra("upgradeBean");
        ((TextView) findViewById(R.id.yxtsdk_sdk_upgrade_title)).setText(bean.getTitle());
        ((TextView) findViewById(R.id.yxtsdk_sdk_upgrade_description)).setText(bean.getDescription());
        Button cancel = findViewById(R.id.yxtsdk_sdk_upgrade_cancel);
        cancel.setText(bean.getCancel());
        // GONE also removes the button from layout, so update has the row to itself.
        cancel.setVisibility(bean.isNecessary() ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> finish());
        Button update = findViewById(R.id.yxtsdk_sdk_upgrade_update);
        update.setText(bean.getSure());
        // Uri.parse doesn't validate the URL, and if no installed app handles it, startActivity
        // throws ActivityNotFoundException.
        update.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getAppUrl()))));
    }
}
