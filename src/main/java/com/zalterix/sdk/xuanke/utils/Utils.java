/*
 * Static helpers for toasts, phone validation, version and CPU lookups, loading images into views,
 * and behavior logging. Local image files are decoded on the caller's thread. http(s) images are
 * downloaded on a new thread and applied through the view's post. The log helpers build a flat
 * string map and pass it to LogUtils, which does the sending.
 */
package com.zalterix.sdk.xuanke.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalterix.log.Log;
import com.zalterix.sdk.log.LogUtils;
import com.zalterix.sdk.xuanke.data.AppContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    public static void showXuanKeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 0 为空，1 无效，2 有效（1 开头的 11 位数字）
     */
    public static int isPhoneNumValid(String phone) {
        // Null and empty input both return 0.
        if (TextUtils.isEmpty(phone)) {
            return 0;
        }
        // The whole string must match. A 1 followed by ten digits returns 2; ten digits in total,
        // or a leading 2, returns 1.
        return phone.matches("1\\d{10}") ? 2 : 1;
    }

    public static String getUserAgent(Map<String, String> map) {
        // Serializes the map as a single JSON object string; key order follows the iteration order
        // of the map passed in.
        return new Gson().toJson(map);
    }

    public static int getVersionIntCode(Context context) {
        try {
            // Reads the int versionCode of this package. If the package is not found, the method
            // returns 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void scanFileAsync(Context context, String filePath) {
        // Asks the media scanner to index the file so galleries can show it. The null MIME types
        // and null callback make this fire-and-forget.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    public static String formatDate(Date date, String pattern) {
        return Log.formatDate(date, pattern);
    }

    /**
     * /proc/cpuinfo 中的 Hardware 或 model name，读不到时为空
     */
    public static String getCpuName() {
        // try-with-resources closes the reader on every exit, including the early return.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Takes the first line that starts with either key. For example, "model name : Foo
                // CPU" returns "Foo CPU".
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    // If the line has no colon, indexOf gives -1, so +1 gives 0 and the whole line
                    // is returned trimmed.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when the file cannot be read or contains neither key.
        return "";
    }

    public static void loadImg(String path, ImageView imageView, boolean round) {
        // Same as loadImg2. An ImageView receives the bitmap as its image rather than as a
        // background.
        loadImg2(path, imageView, round);
    }

    /**
     * 本地路径当场解码，http(s) 地址在后台线程下载后回到主线程设置；失败时不改变 view
     */
    public static void loadImg2(final String path, final View view, final boolean round) {
        // Only these two prefixes are downloaded; any other string is treated as a file path. path
        // must be non-null.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            // A new thread is created for each call, with no pooling. Network I/O must stay off
            // the Android main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(path).openStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // post runs setBitmap on the view's UI thread. If decoding returned null,
                        // setBitmap leaves the view as it is.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                setBitmap(view, bitmap, round);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Decodes on the calling thread. A missing or unreadable file decodes to null and
            // leaves the view unchanged.
            setBitmap(view, BitmapFactory.decodeFile(path), round);
        }
    }

    private static void setBitmap(View view, Bitmap bitmap, boolean round) {
        if (bitmap == null) {
            return;
        }
        if (round) {
            // Crops to the shorter side. The shader starts at the source's top-left, so a 200x100
            // image gives a 100x100 circle of radius 50 showing its left square.
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // CLAMP only matters outside the source bounds, and the circle stays within the
            // square. Only real pixels are drawn.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            bitmap = circle;
        }
        // Any other view receives the bitmap as a background drawable, stretched to its bounds.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    /**
     * 行为日志：组成一条记录交给 LogUtils 发送到服务器
     */
    public static void logInfoUpData(String code, String action, String description, String type, String module,
                                     String extra1, String extra2) {
        // Every key is always present. A null argument is stored as a null value, which HashMap
        // allows.
        Map<String, String> fields = new HashMap<>();
        fields.put("code", code);
        fields.put("action", action);
        fields.put("description", description);
        fields.put("type", type);
        fields.put("module", module);
        fields.put("extra1", extra1);
        fields.put("extra2", extra2);
        // The timestamp is taken at call time, to the second.
        fields.put("time", formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        LogUtils.getInstance().log(fields);
    }

    /**
     * 进入或退出应用的日志
     */
    public static void logInfoUseXuanKe(Context context, String code, boolean enter) {
        // The action text and the description prefix both depend on enter. Type is "Single", and
        // module and both extras are empty strings.
        logInfoUpData(code, enter ? "ACCESS进入应用" : "ACCESS退出应用",
                (enter ? "进入应用，设备" : "退出应用，设备") + AppContext.getDeviceId(context), "Single", "", "", "");
    }

    /**
     * 注册成功的日志
     */
    public static void logInfoRegistXuanKe(Context context, String code, String phone) {
        // The description joins the phone number and the device id. The module is the fixed code
        // 034.
        logInfoUpData(code, "ACTION用户注册", phone + "注册，设备" + AppContext.getDeviceId(context), "Single", "034", "", "");
    }
}
