package com.zalterix.sdk.xuanke.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalterix.sdk.ksyun.FirstEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Start host: runs the app in Robolectric from its launcher activity, the way a phone would, and takes one command a
 * line (from the file named by -Dxuanke.commands, else standard input), printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    private static final String HELP = "commands: tap ID|TEXT, longtap ID|TEXT, type ID TEXT, back, wait MS,"
            + " event MSG [VIDEOFILE THUM TIMES], allow, deny, screen, png FILE";
    /** Started activities, top first: the top one is resumed, the others stopped. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private ShadowActivity.PermissionsRequest answered;
    private int toasts;

    @Test
    public void session() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        pass(1000);
        print();
        String file = System.getProperty("xuanke.commands");
        BufferedReader in = new BufferedReader(new InputStreamReader(
                file == null ? System.in : new FileInputStream(file), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                run(line.split("\\s+", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
            } catch (Throwable e) {
                System.out.println("error: " + e);
            }
            print();
        }
    }

    private void run(String command, String arg) throws Exception {
        switch (command) {
            case "tap":
            case "longtap":
                View view = find(arg);
                while (!view.isClickable() && !view.isLongClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (command.equals("tap")) {
                    shadowOf(view).checkedPerformClick();
                } else {
                    view.performLongClick();
                }
                break;
            case "type":
                String[] parts = arg.split("\\s+", 2);
                EditText field = (EditText) find(parts[0]);
                field.requestFocus();
                field.setText(parts.length > 1 ? parts[1] : "");
                break;
            case "back":
                back();
                break;
            case "wait":
                pass(Long.parseLong(arg));
                break;
            case "event":
                String[] a = Arrays.copyOf(arg.split("\\s+"), 4);
                EventBus.getDefault().post(new FirstEvent(a[0], a[1], a[2], a[3]));
                break;
            case "allow":
            case "deny":
                Activity activity = current();
                ShadowActivity.PermissionsRequest request = pendingPermission();
                if (request == null) {
                    throw new IllegalStateException("no permission request");
                }
                answered = request;
                int[] results = new int[request.requestedPermissions.length];
                if (command.equals("allow")) {
                    shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            case "screen":
                break;
            case "png":
                png(arg);
                break;
            default:
                System.out.println(HELP);
        }
        settle();
    }

    /** Lets the time pass on the main looper and in real time, for the server's answers. */
    private void pass(long millis) throws Exception {
        for (long done = 0; done < millis; done += 50) {
            Thread.sleep(Math.min(50, millis - done));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - done)));
            settle();
        }
        settle();
    }

    /** Runs what is due, opens the activities started and closes the finished ones, as the system would. */
    private void settle() throws Exception {
        for (boolean changed = true; changed; ) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                open(intent);
                changed = true;
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    close(controller);
                    changed = true;
                }
            }
        }
    }

    private void open(Intent intent) throws Exception {
        Class<?> cls = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            System.out.println("intent (no app screen): " + intent);
            return;
        }
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        stack.push(Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        if (controller == stack.peek()) {
            controller.pause();
            for (ActivityController<? extends Activity> below : stack) {
                if (below != controller && !below.get().isFinishing()) {
                    below.restart().resume();
                    break;
                }
            }
            controller.stop();
        }
        controller.destroy();
        stack.remove(controller);
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private ShadowActivity.PermissionsRequest pendingPermission() {
        ShadowActivity.PermissionsRequest request = current() == null ? null : shadowOf(current()).getLastRequestedPermission();
        return request == answered ? null : request;
    }

    /** The windows on screen, topmost first. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (popup() != null) {
            roots.add(popup().getContentView().getRootView());
        }
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    private View find(String key) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(key, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (View root : windows()) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        for (boolean clickable : new boolean[]{true, false}) {
            for (View root : windows()) {
                View view = withText(root, key, clickable);
                if (view != null) {
                    return view;
                }
            }
        }
        throw new IllegalArgumentException("no view with id or text " + key);
    }

    /** A shown TextView with that text; clickable ones first, so a button wins over a title of the same text. */
    private static View withText(View view, String text, boolean clickable) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && (view.isClickable() || !clickable)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text, clickable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Visible texts; fields as [id: text], clickable views without text as (id). */
    private static void texts(View view, List<String> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = null;
        try {
            id = view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // a generated id
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            out.add("[" + id + ": " + (field.length() > 0 ? field.getText() : "(" + field.getHint() + ")") + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view.isClickable() && id != null) {
            out.add("(" + id + ")");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String texts(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return String.join(" | ", out);
    }

    private void print() {
        System.out.println("activity: " + (current() == null ? "none" : current().getClass().getName()));
        if (current() != null) {
            System.out.println("texts: " + texts(current().getWindow().getDecorView()));
        }
        if (dialog() != null) {
            System.out.println("dialog: " + texts(dialog().getWindow().getDecorView()));
        }
        if (popup() != null) {
            System.out.println("popup: " + texts(popup().getContentView()));
        }
        if (pendingPermission() != null) {
            System.out.println("permission request (allow/deny): " + String.join(", ", pendingPermission().requestedPermissions));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast();
            System.out.println("toast: " + (text != null ? text : texts(ShadowToast.getLatestToast().getView())));
        }
    }

    private void back() {
        if (popup() != null) {
            popup().dismiss();
            return;
        }
        Dialog dialog = dialog();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(event);
            } else {
                current().dispatchKeyEvent(event);
            }
        }
    }

    private void png(String file) throws Exception {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog() != null) {
            canvas.drawColor(0x99000000);
            View window = dialog().getWindow().getDecorView();
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.setMatrix(null);
        }
        if (popup() != null) {
            View window = popup().getContentView().getRootView();
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
