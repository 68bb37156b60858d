/*
 * Shows a toast at the given gravity, mapping a millisecond duration onto Toast's only two
 * lengths.
 */
package com.zalterix.sdk.ui.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * duration 为毫秒，超过 2000 用长时提示
     */
    public static void showToast(Context context, String text, int gravity, int duration) {
        // Example: 2000 stays short and 2001 becomes long; any other exact duration is lost.
        Toast toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
