// Stand-in for AutoLayout's AutoUtils: scales a view's layout size by screen width / design width (manifest meta-data "design_width").
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

public class AutoUtils {

    private static int designWidth;

    public static void autoSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        // Only the layout width and height are scaled here, both by the width ratio; AutoLayout's
        // autoSize also scales padding, margins and text size.
        float scale = (float) view.getResources().getDisplayMetrics().widthPixels / getDesignWidth(view.getContext());
        if (params.width > 0) {
            params.width = Math.round(params.width * scale);
        }
        if (params.height > 0) {
            params.height = Math.round(params.height * scale);
        }
    }

    private static int getDesignWidth(Context context) {
        if (designWidth == 0) {
            try {
                designWidth = Integer.parseInt(String.valueOf(context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.get("design_width")));
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return designWidth;
    }
}
