/*
 * Shows the creation menu as a full-width popup near the bottom of the screen. Every direct child
 * of the inflated layout shares one click handler, which dismisses the popup and then reports the
 * child's tag as an int. The PopupWindow is returned so callers can dismiss it themselves.
 */
package com.zalterix.sdk.xuanke.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalterix.sdk.xuanke.R;

/**
 * 创作菜单：五个选项，tag 1..5 回调 touchPoi(tag)
 */
public class PopWindowMenu {
    private Activity activity;

    public PopWindowMenu(Activity activity) {
        this.activity = activity;
    }

    public PopupWindow showPopWindow(View anchor, final CallBackListener listener) {
        ViewGroup menu = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.pop_menu_xk_yxtsdk, null);
        // focusable=true lets the popup take key and touch input, including the back key.
        final PopupWindow popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Each child's tag must be a String holding an integer; for example, "3" calls
                // touchPoi(3). A missing or non-numeric tag throws.
                listener.touchPoi(Integer.parseInt((String) v.getTag()));
            }
        };
        for (int i = 0; i < menu.getChildCount(); i++) {
            menu.getChildAt(i).setOnClickListener(onClick);
        }
        // A background drawable is set together with focusable, which lets a touch outside dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With Gravity.BOTTOM, y is measured upward from the bottom edge. For example, a 56px
        // anchor lifts the popup by 56px, keeping the anchor visible.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
        return popupWindow;
    }

    public interface CallBackListener {
        void touchPoi(int res);
    }
}
