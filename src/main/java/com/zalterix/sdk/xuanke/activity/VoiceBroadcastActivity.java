/*
 * Editor that builds an ordered list of rows (recorded voice clips, photos and text) and keeps it
 * as a draft keyed by workId. onCreate loads the draft named by the workId extra or makes a new
 * id, then appends any photos from the photo_list extra. It then wires the list adapter, the send
 * button and the press-to-speak button. Each new row is appended to mDatas before the adapter
 * redraws, and onPause serializes the whole list to JSON and replaces the stored draft. Subclasses
 * hide one input after this onCreate to make text-only or voice-only editors.
 */
package com.zalterix.sdk.xuanke.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalterix.sdk.chat.common.UrlData;
import com.zalterix.sdk.photoviewer.model.PhotoInfo;
import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.adapter.VoiceBroadcastListAdapter;
import com.zalterix.sdk.xuanke.bean.VoiceBroadcastBean;
import com.zalterix.sdk.xuanke.utils.PressToSpeakUtils;
import com.zalterix.sdk.xuanke.utils.RealmUtils;
import com.zalterix.sdk.xuanke.utils.Utils;
import com.zalterix.sdk.xuanke.voicebroadcast.AudioRecorderCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 编辑器：语音、图片、文字行的列表，按住说话加语音行，发送加文字行；离开时存为草稿
 */
public class VoiceBroadcastActivity extends BaseActivity {

    /**
     * The row list given to the adapter. Rows are added here and then the adapter is told to
     * redraw, so this must stay the same instance.
     */
    private final List<VoiceBroadcastBean> mDatas = new ArrayList<>();
    private VoiceBroadcastListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private PressToSpeakUtils mPressToSpeakUtils;
    /**
     * Draft key, taken from the extra or, when that is absent or empty, a fresh random UUID, so a
     * new editor doesn't overwrite an existing draft.
     */
    private String workId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_broadcast_xk_yxtsdk);
        workId = getIntent().getStringExtra("workId");
        if (TextUtils.isEmpty(workId)) {
            workId = UUID.randomUUID().toString();
        } else {
            // 打开草稿
            List<VoiceBroadcastBean> draft = new Gson().fromJson(RealmUtils.getInstance().getLocalWork(workId),
                    new TypeToken<List<VoiceBroadcastBean>>() {
                    }.getType());
            // Gson returns null for a null string, so a draft that isn't found just leaves the
            // list empty.
            if (draft != null) {
                mDatas.addAll(draft);
            }
        }
        // Photos are appended after any draft rows, so reopening a draft with new photos puts them
        // at the end.
        List<PhotoInfo> photoList = (List<PhotoInfo>) getIntent().getSerializableExtra("photo_list");
        if (photoList != null) {
            for (PhotoInfo photoInfo : photoList) {
                // Each photo becomes a type 2 row holding the photo path, with no text and time 0.
                mDatas.add(new VoiceBroadcastBean(2, headUrl(), photoInfo.getPhotoPath(), null, 0));
            }
        }
        mRecyclerView = findViewById(R.id.voice_broadcast_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new VoiceBroadcastListAdapter(this, mDatas);
        mAdapter.setOnVbcItemClickLitener(new VoiceBroadcastListAdapter.OnVbcItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onPlayVoice(String url, int position, View spaceImg) {
            }

            @Override
            public void onDelClick(View view, View clickView, TextView txtRx, String fileUrl, int position) {
            }

            // Only the first URL of the list is shown.
            @Override
            public void ImageClick(ArrayList<String> urlList) {
                // 全屏看图，点一下关闭
                final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                ImageView imageView = new ImageView(mContext);
                Utils.loadImg(urlList.get(0), imageView, false);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(imageView);
                dialog.show();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        initTextInput();
        initPressToSpeak();
    }

    /**
     * Gives an empty string instead of null when no login has set UrlData.headUrl.
     */
    private String headUrl() {
        return UrlData.headUrl == null ? "" : UrlData.headUrl;
    }

    /**
     * All new rows go through here: append, redraw, then scroll so the new last row is visible.
     */
    private void addRow(VoiceBroadcastBean bean) {
        mDatas.add(bean);
        mAdapter.notifyDataSetChanged();
        // size - 1 is the index of the row just appended.
        mRecyclerView.scrollToPosition(mDatas.size() - 1);
    }

    private void initTextInput() {
        final EditText editText = findViewById(R.id.edit_content);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so whitespace-only input adds nothing and the field keeps what was
                // typed.
                String text = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    // Text rows are type 3, with no path and time 0.
                    addRow(new VoiceBroadcastBean(3, headUrl(), null, text, 0));
                    editText.setText("");
                }
            }
        });
    }

    private void initPressToSpeak() {
        final Button speakButton = findViewById(R.id.btn_press_speak);
        mPressToSpeakUtils = new PressToSpeakUtils(this);
        mPressToSpeakUtils.setRecorderCallBack(new AudioRecorderCallBack() {
            @Override
            public void start() {
                // The label is restored by the touch listener on UP or CANCEL, not by this
                // callback.
                speakButton.setText(R.string.editor_release_to_finish);
            }

            @Override
            public void updateVoiceLevel(int level, float time) {
            }

            @Override
            public void cancel(int position) {
            }

            // A finished recording becomes a type 1 row holding the file path and the duration
            // reported by the recorder.
            @Override
            public void onFinished(int position, float time, String filePath) {
                // 新录的语音未读
                addRow(new VoiceBroadcastBean(1, headUrl(), filePath, null, time));
            }

            @Override
            public void onPause(int position, float time, String filePath) {
            }

            @Override
            public void onFinishedSubmit(int position, float time, String filePath) {
            }
        });
        speakButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops any clip that is playing, so playback doesn't overlap the new
                        // recording.
                        mAdapter.stopPlay();
                        // Passes the current row count, which is the index an appended row would
                        // take.
                        mPressToSpeakUtils.startRecord(mDatas.size());
                        break;
                    case MotionEvent.ACTION_UP:
                    // CANCEL is handled like UP, so a gesture taken over by a parent view still
                    // stops recording and restores the label.
                    case MotionEvent.ACTION_CANCEL:
                        mPressToSpeakUtils.stopRecord();
                        speakButton.setText(R.string.editor_press_to_speak);
                        break;
                }
                // Returning true from DOWN keeps the button receiving the gesture through UP.
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground.
        mAdapter.stopPlay();
        // 有内容才存草稿：先删后存
        if (mDatas.size() > 0) {
            // An empty list skips this block, leaving any draft stored earlier under this workId
            // untouched.
            RealmUtils.getInstance().deleteLocalWork(workId);
            // The whole list is rewritten on every pause, and onCreate reads it back with the same
            // list type.
            RealmUtils.getInstance().saveLocalWork(workId, new Gson().toJson(mDatas));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called on the PressToSpeakUtils class, not on the mPressToSpeakUtils instance.
        PressToSpeakUtils.onDestroy();
    }
}
