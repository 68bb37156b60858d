/*
 * Exercises the voice-broadcast editor and its variants under Robolectric, with the Microphone
 * shadow standing in for recording. Drafts are seeded through RealmUtils as JSON under a fresh
 * workId and opened through an intent extra. The list's rows are reached by forcing a measure and
 * layout, and are then checked by view type: voice, picture, text, title and Q&A. Playback state
 * is read from the static fields of VoicePlayClickListener and AppContext.mediaPlayer, and draft
 * saving is traced from leaving the editor through to the drafts list in MineListSearchFragment.
 */
package com.zalterix.sdk.xuanke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalterix.sdk.photoviewer.model.PhotoInfo;
import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.TestSupport;
import com.zalterix.sdk.xuanke.adapter.VoiceBroadcastListAdapter;
import com.zalterix.sdk.xuanke.data.AppContext;
import com.zalterix.sdk.xuanke.data.ConstURL;
import com.zalterix.sdk.xuanke.data.SharedpreferenceLocal;
import com.zalterix.sdk.xuanke.host.Microphone;
import com.zalterix.sdk.xuanke.fragment.MineListSearchFragment;
import com.zalterix.sdk.xuanke.utils.RealmUtils;
import com.zalterix.sdk.xuanke.voicebroadcast.AudioManagerXk;
import com.zalterix.sdk.xuanke.voicebroadcast.VoicePlayClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class VoiceBroadcastActivityTest {

    /**
     * Resets shared test state and gives every test a new SharedpreferenceLocal.LOCALXUANKE value,
     * so tests do not see each other's values.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
        SharedpreferenceLocal.LOCALXUANKE = UUID.randomUUID().toString();
    }

    @Test
    public void holdingTheButtonRecordsAVoiceRowAndATooShortPressOnlyWarns() throws Exception {
        // Set before setupActivity, which runs onCreate straight away.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VoiceBroadcastActivity activity = Robolectric.setupActivity(VoiceBroadcastActivity.class);
        View button = activity.findViewById(R.id.btn_press_speak);
        RecyclerView list = activity.findViewById(R.id.voice_broadcast_list);

        touch(button, MotionEvent.ACTION_DOWN);
        // Holding the button longer than 1.2 s makes the recording long enough to keep; the row
        // then shows the whole seconds as 1''.
        TestSupport.until(() -> AudioManagerXk.getInstance("").getVoiceTime() > 1.2f, "1.2 s recorded");
        touch(button, MotionEvent.ACTION_UP);
        TestSupport.until(() -> list.getAdapter().getItemCount() == 1, "voice row");
        View row = row(list, 0);
        assertEquals("1''", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        // A freshly recorded row starts marked unread.
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread_point).getVisibility());

        // A press within 600 ms of the last release is ignored.
        Thread.sleep(650);
        touch(button, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        touch(button, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        // A press released at once is too short: it shows a warning toast and adds no row.
        assertEquals(activity.getString(R.string.voice_time_less_xk), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());

        // Released before the recorder reports that it is prepared: cancelled, and the button is ready again.
        Thread.sleep(650);
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.editor_press_to_speak), ((TextView) button).getText().toString());
        // The total toast count pins how many toasts the three presses produced together.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void tappingAVoiceRowPlaysItUntilTappedStoppedOrDone() {
        String path = "/sdcard/voice.mp3";
        // MediaInfo(3000, 0) gives the file a 3 s duration and no preparation delay, so the shadow
        // player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Single quotes in the JSON become double quotes in openDraft.
        RecyclerView list = openDraft("[{'type':1,'headDirectory':'','url':'" + path + "','duration':3.0}]")
                .findViewById(R.id.voice_broadcast_list);
        View row = row(list, 0);
        View bubble = row.findViewById(R.id.relative_voice_item);
        ImageView icon = row.findViewById(R.id.voice_broadcast_img_voice);

        // The first tap starts playback, records the URL in tagUrl, animates the icon and clears
        // the unread dot; tapping the same bubble again stops it.
        bubble.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(AppContext.mediaPlayer).isReallyPlaying());
        assertTrue(VoicePlayClickListener.isPlaying);
        assertEquals(path, VoicePlayClickListener.tagUrl);
        assertTrue(icon.getDrawable() instanceof AnimationDrawable);
        assertEquals(View.GONE, row.findViewById(R.id.unread_point).getVisibility());
        bubble.performClick();
        assertFalse(VoicePlayClickListener.isPlaying);
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);

        bubble.performClick();
        ((VoiceBroadcastListAdapter) list.getAdapter()).stopPlay();
        assertFalse(VoicePlayClickListener.isPlaying);

        bubble.performClick();
        // Advancing 4 s passes the 3 s duration, so the completion callback fires and playback
        // resets by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(VoicePlayClickListener.isPlaying);
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void everyRowTypeShowsAndPicturesAreSizedAndOpenOnTap() throws Exception {
        File png = new File(Environment.getExternalStorageDirectory(), "small.png");
        png.getParentFile().mkdirs();
        // Writes a real 60x45 PNG so the local picture row has a file it can measure.
        ImageIO.write(new BufferedImage(60, 45, BufferedImage.TYPE_INT_RGB), "png", png);
        RecyclerView list = openDraft("[{'type':2,'headDirectory':'','url':'" + png + "'},"
                + "{'type':2,'headDirectory':'','url':'" + ConstURL.BASE_URL + "res/tall.png','width':200,'hight':580},"
                + "{'type':3,'headDirectory':'','content':'words'},{'type':4,'content':'Title'},{'type':5,'content':'Q & A'}]")
                .findViewById(R.id.voice_broadcast_list);

        // Local files are measured (60x45 grows to the minimum height 90), remote ones use the bean's size
        // (200x580 shrinks to the maximum height 290).
        ImageView local = row(list, 0).findViewById(R.id.img_voicebroad);
        // Scaling 60x45 by 2 to reach height 90 gives width 120.
        assertEquals(120, local.getLayoutParams().width);
        assertEquals(90, local.getLayoutParams().height);
        ImageView remote = row(list, 1).findViewById(R.id.img_voicebroad);
        // Halving 200x580 to reach height 290 gives width 100. The bean's key is spelled 'hight'
        // here.
        assertEquals(100, remote.getLayoutParams().width);
        assertEquals(290, remote.getLayoutParams().height);
        assertEquals("words", ((TextView) row(list, 2).findViewById(R.id.tv_chat)).getText().toString());
        assertEquals("Title", ((TextView) row(list, 3).findViewById(R.id.voice_broadcast_title)).getText().toString());
        assertEquals("Q & A", ((TextView) row(list, 4).findViewById(R.id.qa_body)).getText().toString());

        local.performClick();
        // The picture opens full screen from the URL handed to ImageClick.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
    }

    @Test
    public void photoListAndSentTextBecomeRowsAndVariantsShowOnlyTheirInput() {
        // The same intent, carrying one photo, feeds both the text variant and the voice variant.
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoPath("/sdcard/photo.jpg");
        Intent intent = new Intent().putExtra("workId", "").putExtra("photo_list", new ArrayList<>(Collections.singletonList(photo)));
        AddNewTextActivity text = Robolectric.buildActivity(AddNewTextActivity.class, intent).setup().get();
        RecyclerView list = text.findViewById(R.id.voice_broadcast_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // View type 2 is the picture row made from photo_list.
        assertEquals(2, list.getAdapter().getItemViewType(0));
        ((EditText) text.findViewById(R.id.edit_content)).setText("hello");
        text.findViewById(R.id.btn_send).performClick();
        assertEquals("hello", ((TextView) row(list, 1).findViewById(R.id.tv_chat)).getText().toString());
        assertEquals(View.GONE, text.findViewById(R.id.btn_press_speak).getVisibility());
        assertEquals(View.VISIBLE, text.findViewById(R.id.layout_text_input).getVisibility());

        AddNewVoiceActivity voice = Robolectric.buildActivity(AddNewVoiceActivity.class, intent).setup().get();
        assertEquals(1, ((RecyclerView) voice.findViewById(R.id.voice_broadcast_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.btn_press_speak).getVisibility());
        assertEquals(View.GONE, voice.findViewById(R.id.layout_text_input).getVisibility());
    }

    @Test
    public void draftsAreSavedOnLeavingListedNewestFirstReopenedAndDeleted() throws Exception {
        leaveEditorWith("first");
        // The pause keeps the two saves from falling at the same instant, so the newest-first
        // order is decided.
        Thread.sleep(10);
        leaveEditorWith("second");
        // An editor left empty saves nothing.
        Robolectric.buildActivity(VoiceBroadcastActivity.class).setup().pause().stop().destroy();

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        MineListSearchFragment mine = new MineListSearchFragment();
        // commitNow attaches the fragment at once, so its view and draft list exist for the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        ListView drafts = mine.getView().findViewById(R.id.mine_draft_list);
        assertEquals(2, drafts.getAdapter().getCount());
        assertEquals("second", title(drafts, 0));
        assertEquals("first", title(drafts, 1));

        // Tapping a draft starts VoiceBroadcastActivity with that draft's workId; the intent is
        // then replayed to confirm that the editor rebuilds the saved row.
        drafts.performItemClick(null, 0, 0);
        Intent reopen = shadowOf(host).getNextStartedActivity();
        assertEquals(VoiceBroadcastActivity.class.getName(), reopen.getComponent().getClassName());
        RecyclerView list = Robolectric.buildActivity(VoiceBroadcastActivity.class, reopen).setup().get()
                .findViewById(R.id.voice_broadcast_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("second", ((TextView) row(list, 0).findViewById(R.id.tv_chat)).getText().toString());

        // A long click deletes the draft: the list shrinks and Realm returns an empty string for
        // that workId.
        drafts.getOnItemLongClickListener().onItemLongClick(drafts, null, 0, 0);
        assertEquals(1, drafts.getAdapter().getCount());
        assertEquals("first", title(drafts, 0));
        assertEquals("", RealmUtils.getInstance().getLocalWork(reopen.getStringExtra("workId")));
    }

    /**
     * Types text, sends it as a row, then runs pause, stop and destroy; leaving the editor is what
     * triggers the draft save.
     */
    private static void leaveEditorWith(String text) {
        ActivityController<VoiceBroadcastActivity> editor = Robolectric.buildActivity(VoiceBroadcastActivity.class).setup();
        ((EditText) editor.get().findViewById(R.id.edit_content)).setText(text);
        editor.get().findViewById(R.id.btn_send).performClick();
        editor.pause().stop().destroy();
    }

    private static String title(ListView list, int position) {
        // Each drafts-list item is a Map whose "title" entry is shown.
        return ((Map<?, ?>) list.getAdapter().getItem(position)).get("title").toString();
    }

    /**
     * Stores the JSON in Realm under a new random workId and opens the editor on it, so every test
     * gets its own draft.
     */
    private static VoiceBroadcastActivity openDraft(String json) {
        String workId = UUID.randomUUID().toString();
        RealmUtils.getInstance().saveLocalWork(workId, json.replace('\'', '"'));
        return Robolectric.buildActivity(VoiceBroadcastActivity.class, new Intent().putExtra("workId", workId)).setup().get();
    }

    private static void touch(View view, int action) {
        // The event's down time, event time, coordinates and meta state are all 0; only the action
        // matters to the button.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /**
     * Measures and lays out the list at 1000x10000 so the RecyclerView binds view holders; an
     * unlaid-out list has none. The height leaves room for every row under test.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
