/*
 * Drives the app's screens headlessly by keeping its own activity stack and moving each activity
 * through its lifecycle in the order the system would. Each command acts on the topmost window
 * (dialog, popup or activity) and then settles the main looper. Settling opens every activity that
 * was started and closes every finished one until nothing changes. After each command the visible
 * texts are printed, and the windows can also be drawn into one bitmap. The microphone and the SMS
 * provider are stood in for so that the app's recording and SMS code can run.
 */
package com.zalterix.sdk.xuanke.host;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalterix.sdk.ksyun.FirstEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Start host: runs the app in Robolectric from its launcher activity, the way a phone would, and takes one command a
 * line (from the file named by -Dxuanke.commands, else standard input), printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Microphone.class)
public class AppHost {
    /** Started activities, top first: the top one is resumed, the others stopped. */
    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * The permission request already answered; pendingPermission compares against this object so
     * an answered request stops being offered until the activity makes a new one.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * How many toasts have been printed so far, so that print reports only toasts shown since the
     * last command.
     */
    private int toasts;
    /**
     * Reused for each frame and reallocated only when the activity's decor changes size.
     */
    private Bitmap screen;
    /** The phone's connection, for "network on". */
    private NetworkInfo network;

    @Test
    public void session() throws Exception {
        // the phone has its SD card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // and a player that plays every sound for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // and an SMS inbox
        Robolectric.buildContentProvider(SmsInbox.class).create("sms");
        // Captured before anything can turn it off, so that "network on" can put back this same
        // object.
        network = connectivity().getActiveNetworkInfo();
        launch();
        print();
        String file = System.getProperty("xuanke.commands");
        // UTF-8 is set explicitly so that commands with Chinese text are read the same on every
        // platform.
        BufferedReader in = new BufferedReader(new InputStreamReader(file == null ? System.in : new FileInputStream(file), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // The limit of 2 keeps spaces inside the argument, so "type name Li Lei" gives command
            // "type" and argument "name Li Lei".
            String[] words = line.trim().split("\\s+", 2);
            // A blank line splits into a single empty word, so blank lines and lines starting with
            // # are both skipped.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                run(words[0], words.length > 1 ? words[1] : "");
            } catch (Throwable e) {
                // The error is reported at the first frame in app code outside this class and its
                // lambdas, so the message points at the app rather than at the host.
                StackTraceElement at = Arrays.stream(e.getStackTrace()).filter(f -> f.getClassName().startsWith("com.zalterix")
                        && !f.getClassName().startsWith(getClass().getName())).findFirst().orElse(null);
                System.out.println("error: " + e + (at == null ? "" : " at " + at));
            }
            // The screen is printed even after an error, so the state the error left behind stays
            // visible.
            print();
        }
    }

    private void run(String command, String arg) throws Exception {
        boolean tap = command.equals("tap");
        switch (command) {
            case "tap":
            case "longtap":
                View view = find(arg);
                // Climbs from the matched view, often a label, to the first clickable ancestor,
                // but stops at a list row because AdapterView rows are clicked through the list.
                while (!view.isClickable() && !view.isLongClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
                    view = (View) view.getParent();
                }
                // For a list row, the list's item listeners get the position and id, as a real tap
                // on the row would deliver them.
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    if (tap) {
                        list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    } else {
                        list.getOnItemLongClickListener().onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
                    }
                } else if (tap) {
                    // Robolectric's checked click throws when the view is not shown or not
                    // enabled, so a tap on a disabled button shows up as an error.
                    shadowOf(view).checkedPerformClick();
                } else {
                    view.performLongClick();
                }
                break;
            case "type":
                // The first word is the field's id or text and the rest is the new text; with no
                // text the field is cleared.
                String[] words = arg.split("\\s+", 2);
                EditText field = (EditText) find(words[0]);
                // Focus comes first, as with a user, so focus listeners run before the text
                // changes.
                field.requestFocus();
                field.setText(words.length > 1 ? words[1] : "");
                break;
            case "back":
                // Sent to the topmost window, so back closes a dialog or popup before it reaches
                // the activity; the down and up pair makes a complete key press.
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                pass(Long.parseLong(arg));
                break;
            case "event":
                // Padded with nulls to four values and cut to four, so "event done" posts
                // FirstEvent("done", null, null, null).
                String[] a = Arrays.copyOf(arg.split("\\s+"), 4);
                EventBus.getDefault().post(new FirstEvent(a[0], a[1], a[2], a[3]));
                break;
            case "allow":
            case "deny":
                // Only a request that has not been answered yet can be answered.
                ShadowActivity.PermissionsRequest request = pendingPermission();
                if (request == null) {
                    throw new IllegalStateException("no permission request");
                }
                answered = request;
                // Every requested permission gets the same answer.
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, command.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (command.equals("allow")) {
                    // Granting at the application level also makes later permission checks pass,
                    // not just this callback.
                    shadowOf(getApplication()).grantPermissions(request.requestedPermissions);
                }
                // the system's path, which also ends the activity's current request
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                ReflectionHelpers.callInstanceMethod(Activity.class, current(), "dispatchRequestPermissionsResult",
                        ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
                break;
            case "hold":
                // Pressed at (0, 0), held for the given milliseconds of real and looper time, then
                // released, e.g. "hold record 3000".
                String[] held = arg.split("\\s+");
                View button = find(held[0]);
                button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                pass(Long.parseLong(held[1]));
                button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                break;
            case "pick":
                // answers the system picture picker with these files (none: cancelled)
                ShadowActivity.IntentForResult picker = shadowOf(current()).getNextStartedActivityForResult();
                Intent data = new Intent();
                // The first file creates the ClipData and each later file is added as an item, so
                // "pick a.jpg b.jpg" returns two URIs.
                for (String path : arg.isEmpty() ? new String[0] : arg.split("\\s+")) {
                    if (data.getClipData() == null) {
                        data.setClipData(ClipData.newRawUri("", Uri.fromFile(new File(path))));
                    } else {
                        data.getClipData().addItem(new ClipData.Item(Uri.fromFile(new File(path))));
                    }
                }
                // With no files the result is RESULT_CANCELED with an empty intent.
                shadowOf(current()).receiveResult(picker.intent, arg.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                break;
            case "start":
                // Only allowed once the last activity has finished, e.g. after backing out of the
                // first screen.
                if (current() != null) {
                    throw new IllegalStateException("the app is open already");
                }
                launch();
                break;
            case "network":
                // With "off" there is no active network; any other argument restores the captured
                // one. The broadcast then tells registered receivers that connectivity changed.
                shadowOf(connectivity()).setActiveNetworkInfo(arg.equals("off") ? null : network);
                getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "sms":
                // The sender is the first word and the rest is the body; SmsInbox notifies
                // observers of the new message.
                String[] sms = arg.split("\\s+", 2);
                ContentValues message = new ContentValues();
                message.put("address", sms[0]);
                message.put("body", sms.length > 1 ? sms[1] : "");
                getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), message);
                break;
            // Does nothing itself, because the screen is printed after every command anyway.
            case "screen":
                break;
            case "png":
                // Draws the current state first so the saved image matches what is printed.
                frame();
                try (FileOutputStream out = new FileOutputStream(arg)) {
                    screen.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + arg);
                break;
            // An unknown command prints the command list.
            default:
                System.out.println("commands: tap ID|TEXT, longtap ID|TEXT, hold ID|TEXT MS, type ID TEXT, back, wait MS,"
                        + " event MSG [VIDEOFILE THUM TIMES], allow, deny, pick [FILE ...], start, network on|off, sms FROM TEXT, screen, png FILE");
        }
        // Every command ends with a settle, so activities started or finished by it are in place
        // before the screen is printed.
        settle();
    }

    /** Opens the launcher activity, as a tap on the app's icon does, and gives it a second. */
    private void launch() throws Exception {
        open(getApplication().getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName()));
        // Gives the first screen a second of real and looper time to load before the first print.
        pass(1000);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Lets time pass on the main looper and in real time (the server answers on other threads). */
    private void pass(long millis) throws Exception {
        // Time moves in steps of at most 50 ms, so "wait 120" runs steps of 50, 50 and 20. Each
        // step sleeps for real so other threads can answer, then advances the looper clock by the
        // same amount.
        for (long step; millis > 0; millis -= step) {
            step = Math.min(50, millis);
            Thread.sleep(step);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            settle();
            // A frame is drawn every step because scrolls only move on while they are drawn.
            frame();
        }
    }

    /** Runs what is due, opens the activities started and closes the finished ones, as the system would. */
    private void settle() throws Exception {
        // Repeats until a pass changes nothing, since opening or closing an activity can post work
        // that starts or finishes further activities.
        for (boolean changed = true; changed; ) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            for (Intent intent; (intent = shadowOf(getApplication()).getNextStartedActivity()) != null; changed = true) {
                open(intent);
            }
            // A copy is iterated so finished controllers can be removed from the stack during the
            // loop.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    // Only the top activity hands over to the one below: pause it, restart and
                    // resume the nearest unfinished activity, then stop it, in the system's order.
                    if (controller == stack.peek()) {
                        controller.pause();
                        stack.stream().filter(c -> !c.get().isFinishing()).findFirst().ifPresent(c -> c.restart().resume());
                        controller.stop();
                    }
                    // Any finishing activity is destroyed and dropped, whether or not it was on
                    // top.
                    controller.destroy();
                    stack.remove(controller);
                    changed = true;
                }
            }
        }
    }

    private void open(Intent intent) throws Exception {
        // Intents with no component map to Object, so they are never treated as app screens.
        Class<?> cls = intent.getComponent() == null ? Object.class : Class.forName(intent.getComponent().getClassName());
        if (!Activity.class.isAssignableFrom(cls)) {
            // Permission request intents are answered with allow or deny, so only the other
            // non-screen intents are printed.
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                System.out.println("intent (no app screen): " + intent);
            }
            return;
        }
        // The old top is paused before the new activity is set up and stopped after it, the order
        // in which the system switches activities.
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        // Robolectric's setup() creates, starts and resumes the new activity and makes it visible;
        // it then becomes the top of the stack.
        stack.push(Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private ShadowActivity.PermissionsRequest pendingPermission() {
        ShadowActivity.PermissionsRequest request = current() == null ? null : shadowOf(current()).getLastRequestedPermission();
        // Compared by identity, so a new request with the same permissions still counts as
        // pending.
        return request == answered ? null : request;
    }

    /** The windows on screen, bottom first: the current activity, its dialog, its popup. */
    private Map<String, View> windows() {
        // Insertion order runs from bottom to top, and top() relies on that.
        Map<String, View> windows = new LinkedHashMap<>();
        // Only the most recent dialog and popup are considered, and only while they are showing
        // over the current activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(getApplication()).getLatestPopupWindow();
        if (current() != null) {
            windows.put("texts", current().getWindow().getDecorView());
        }
        if (dialog != null && dialog.isShowing() && onTop(dialog.getContext())) {
            windows.put("dialog", dialog.getWindow().getDecorView());
        }
        if (popup != null && popup.isShowing() && onTop(popup.getContentView().getContext())) {
            windows.put("popup", popup.getContentView().getRootView());
        }
        return windows;
    }

    /** Whether a window belongs to the current activity (the windows of those behind are hidden). */
    private boolean onTop(Context context) {
        // Activity is itself a ContextWrapper, so the loop stops as soon as it reaches the current
        // activity. Otherwise it unwraps base contexts until none are left.
        while (context instanceof ContextWrapper && context != current()) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == current();
    }

    private View top() {
        List<View> windows = new ArrayList<>(windows().values());
        // Takes the last window, the topmost one. With no activity open the list is empty and get
        // throws, which the loop reports as an error.
        return windows.get(windows.size() - 1);
    }

    /** The shown views of a window, in drawing order. */
    private static List<View> shown(View view, List<View> out) {
        // A hidden view prunes its whole subtree; parents come before children, giving drawing
        // order.
        if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            out.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** By id name, else by text, in the topmost window (clickable ones first, so a button wins over a title). */
    private View find(String key) {
        List<View> views = shown(top(), new ArrayList<>());
        // getIdentifier returns 0 when no id has that name, and then only the text search can
        // match.
        int id = getApplication().getResources().getIdentifier(key, "id", getApplication().getPackageName());
        // An id match wins outright. Among views whose text equals the key, min with this
        // comparator prefers clickable ones, since false sorts before true.
        return views.stream().filter(v -> id != 0 && v.getId() == id).findFirst()
                .orElseGet(() -> views.stream().filter(v -> v instanceof TextView && key.equals(((TextView) v).getText().toString()))
                        .min((x, y) -> Boolean.compare(!x.isClickable(), !y.isClickable()))
                        .orElseThrow(() -> new IllegalArgumentException("no view with id or text " + key)));
    }

    /** Visible texts; fields as [id: text], clickable views without text as (id). */
    private static String texts(View window) {
        List<String> out = new ArrayList<>();
        for (View view : shown(window, new ArrayList<>())) {
            // Only ids above 0xFFFFFF are looked up by resource name; the rest, including
            // View.NO_ID, print as null.
            String id = view.getId() > 0xFFFFFF ? view.getResources().getResourceEntryName(view.getId()) : null;
            if (view instanceof EditText) {
                EditText field = (EditText) view;
                // An empty field shows its hint in parentheses, e.g. [name: (Enter name)].
                out.add("[" + id + ": " + (field.length() > 0 ? field.getText() : "(" + field.getHint() + ")") + "]");
            } else if (view instanceof TextView && ((TextView) view).length() > 0) {
                out.add(((TextView) view).getText().toString());
            } else if (view.isClickable() && id != null) {
                out.add("(" + id + ")");
            }
        }
        return String.join(" | ", out);
    }

    private void print() {
        frame();
        System.out.println("activity: " + (current() == null ? "none" : current().getClass().getName()));
        windows().forEach((name, window) -> System.out.println(name + ": " + texts(window)));
        if (pendingPermission() != null) {
            System.out.println("permission request (allow/deny): " + String.join(", ", pendingPermission().requestedPermissions));
        }
        // Only the latest toast's text is printed, even if several appeared since the last print.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Draws the screen as a phone does each frame (scrolls move on while drawn): activity, dimmed dialog, popup. */
    private void frame() {
        View decor = current() == null ? null : current().getWindow().getDecorView();
        // Nothing is drawn until the activity has been laid out with a width.
        if (decor == null || decor.getWidth() == 0) {
            return;
        }
        if (screen == null || screen.getWidth() != decor.getWidth() || screen.getHeight() != decor.getHeight()) {
            screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(screen);
        windows().forEach((name, window) -> {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            if (name.equals("dialog")) {
                // Everything drawn so far is covered with semi-transparent black, then the dialog
                // is centred on the screen.
                canvas.drawColor(0x99000000);
                at = new int[]{(screen.getWidth() - window.getWidth()) / 2, (screen.getHeight() - window.getHeight()) / 2};
            }
            // The matrix is reset per window so that each window's translation starts from the
            // origin and does not add to the previous one.
            canvas.setMatrix(null);
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
        });
    }
}
