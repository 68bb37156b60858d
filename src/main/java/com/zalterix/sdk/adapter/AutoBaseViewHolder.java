/*
 * View holder that passes each item view to AutoUtils.autoSize as soon as the holder is built.
 */
package com.zalterix.sdk.adapter;

import android.view.View;

import com.zalterix.sdk.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

public class AutoBaseViewHolder extends BaseViewHolder {

    public AutoBaseViewHolder(View view) {
        super(view);
        AutoUtils.autoSize(view);
    }
}
