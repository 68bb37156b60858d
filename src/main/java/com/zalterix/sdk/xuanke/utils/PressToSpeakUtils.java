/*
 * Drives press-and-hold voice recording. The constructor probes the microphone and creates
 * recorder managers; startRecord prepares the recorder, and the recorder's prepared callback posts
 * a message that switches into recording and starts a timer thread. That thread posts a level
 * update every fourth 100 ms tick until stopping. stopRecord and stopFinishRecord release the
 * recorder and post a finish message, whose handler checks the output file size and reports to the
 * registered AudioRecorderCallBack. Files that are too small go to a second handler that toasts,
 * calls cancel and resets flags.
 */
package com.zalterix.sdk.xuanke.utils;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalterix.constant.SDCardPath;
import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.voicebroadcast.AudioManagerXk;
import com.zalterix.sdk.xuanke.voicebroadcast.AudioRecorderCallBack;
import com.zalterix.sdk.xuanke.voicebroadcast.MediaPlayerManager;
import com.zalterix.sdk.xuanke.voicebroadcast.VoiceBroadcastUtils;

import java.io.File;

/**
 * 按住说话工具类
 */
public class PressToSpeakUtils {

    private Activity activity;

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_CANCEL = 3;

    /**
     * what codes handled by mHandler; the value -4 is handled separately by mp3handler.
     */
    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_VOICE_CHANGED = 0x111;
    private static final int MSG_DIALOG_DIMISS = 0x112;
    private static final int MSG_VOICE_FINISH = 0x113;
    private static final int MSG_VOICE_PAUSE = 0x114;
    private static final int MSG_VOICE_FINISH_SUBMIT = 0x115;

    private int mCurrentState = STATE_NORMAL;
    /**
     * The timer loop runs only while isRecording and isStoping are both true and suspended is
     * false; clearing either flag or suspending ends it at its next check.
     */
    private boolean isRecording = false;
    private boolean isStoping = false;
    private boolean isPause = false;
    private boolean suspended = false;
    private final int DISTANCE_Y_CANCEL = 100;
    /**
     * mAudioManager, writing to the ldm_voice folder, is the one every recording step in this
     * class uses; mAudioManagerXk is only handed out by getmAudioManagerXk.
     */
    private AudioManagerXk mAudioManager;
    AudioManagerXk mAudioManagerXk;

    private int count = 0;
    private Thread thread = null;
    /**
     * Seconds recorded so far, raised by 0.1 on each timer tick and zeroed on each prepared
     * message.
     */
    private float mTime;
    /**
     * Set as soon as prepareAudio returns, before the prepared message arrives, so the stop
     * methods can still act in that gap.
     */
    private boolean mReady;

    /**
     * Caller-supplied index passed back in every callback so a result can be matched to the item
     * being recorded.
     */
    private int position = 0;//位置信息

    /**
     * A null activity returns early and leaves both managers unset; managers are created only when
     * external storage exists, otherwise mAudioManager stays null and startRecord does nothing.
     */
    public PressToSpeakUtils(Activity context) {
        if (context == null) {
            return;
        }
        this.activity = context;
        isHasPermission(context);
        if (VoiceBroadcastUtils.isExitsSdcard()) {
            mAudioManagerXk = AudioManagerXk.getInstance(SDCardPath.getFolder() + "/nickming_recorder_audios");
        }
        if (VoiceBroadcastUtils.isExitsSdcard()) {
            mAudioManager = AudioManagerXk.getInstance(SDCardPath.getFolder() + "/ldm_voice");
            // The listener forwards readiness to mHandler, so switching into recording and
            // starting the timer happen on the handler's thread.
            mAudioManager.setOnAudioStateListener(new AudioManagerXk.AudioStateListener() {

                @Override
                public void wellPrepared() {
                    mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
                }
            });
        }
    }


    public synchronized boolean isRecording() {
        return isRecording;
    }

    public synchronized boolean isPausing() {
        return isPause;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Each pass adds 0.1 s to mTime and bumps count; on every fourth pass, about every 400 ms, it
     * posts MSG_VOICE_CHANGED and zeroes count. After 1 s, mTime is about 1.0 and two level
     * updates have been posted.
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {

        @Override
        public void run() {
            // This locks the Runnable object, not the outer instance, so it does not block resume
            // or the synchronized stop methods.
            synchronized (this) {
                while (isRecording && isStoping && !suspended) {
                    try {
                        mTime += 0.1f;
                        count++;
                        if (count % 4 == 0) {
                            mHandler.sendEmptyMessage(MSG_VOICE_CHANGED);
                            count = 0;
                        }
                        // 每间隔0.1秒计时一次
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged and the loop continues, so only the flags
                        // can end it.
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public void setmTime(float mTime) {
        this.mTime = mTime;
    }

    public void suspend() {
        suspended = true;
    }

    public synchronized void resume() {
        suspended = false;
        notify();
    }

    /**
     * Handles only what == -4, the too-short or failed path: shows the voice_time_less_xk toast,
     * sends cancel for the current position and clears the flags.
     */
    private Handler mp3handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == -4) {
                Utils.showXuanKeToast(activity, activity.getString(R.string.voice_time_less_xk));

                if (recorderCallBack != null) {
                    recorderCallBack.cancel(position);
                }

                reset();
            }
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sets both loop flags before starting the thread, since the loop exits at once if
                // either is false, then pushes one level update immediately so the UI has a value
                // before the first 400 ms tick.
                case MSG_AUDIO_PREPARED:
                    // 设置状态
                    isStoping = true;
                    isRecording = true;
                    mTime = 0;
                    thread = new Thread(mGetVoiceLevelRunnable);
                    thread.start();

                    if (recorderCallBack != null) {
                        recorderCallBack.start();
                    }

                    if (recorderCallBack != null) {
                        recorderCallBack.updateVoiceLevel(mAudioManager.getVoiceLevelIn4(),
                                mAudioManager.getVoiceTime());
                    }
                    break;
                case MSG_VOICE_CHANGED:
                    // 正常录制下
                    if (recorderCallBack != null) {
                        recorderCallBack.updateVoiceLevel(mAudioManager.getVoiceLevelIn4(),
                                mAudioManager.getVoiceTime());
                    }
                    break;
                // Sends cancel first and then clears both flags, which ends the timer loop at its
                // next check.
                case MSG_DIALOG_DIMISS:
                    // 正常录制下
                    // 先让录音停止在reset
                    if (recorderCallBack != null) {
                        recorderCallBack.cancel(position);
                    }
                    isStoping = false;
                    isRecording = false;
                    break;
                case MSG_VOICE_FINISH:
                    // 去播放0.3秒以上的音频
                    File file = new File(mAudioManager.getMp3FilePath());
                    if (file.exists() && file.length() > 3000 && recorderCallBack != null) {
                        // 创建音乐文件记录
                        recorderCallBack.onFinished(position, mAudioManager.getVoiceTime(), mAudioManager.getCurrentFilePath());
                        // Voice time is zeroed only after a delivered finish, so the next clip
                        // counts from 0.
                        if (mAudioManager != null)
                            mAudioManager.setVoiceTime(0);

                    } else {// 否则消失(0.6秒以内)
                        mp3handler.sendEmptyMessage(-4);
                    }
                    break;
                case MSG_VOICE_PAUSE:
                    // With no manager or an empty path, pause reports nothing and does not take
                    // the too-short path either.
                    if (mAudioManager == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(mAudioManager.getMp3FilePath())) {
                        return;
                    }
                    file = new File(mAudioManager.getMp3FilePath());
                    if (file.exists() && file.length() > 3000 && recorderCallBack != null) {
                        recorderCallBack.onPause(position, mAudioManager.getVoiceTime(), mAudioManager.getCurrentFilePath());
                    } else {// 否则
                        mp3handler.sendEmptyMessage(-4);
                    }
                    break;
                case MSG_VOICE_FINISH_SUBMIT:
                    // 去播放0.3秒以上的音频
                    file = new File(mAudioManager.getMp3FilePath());
                    // Same size check as MSG_VOICE_FINISH, but it reports onFinishedSubmit and
                    // leaves the voice time as it is.
                    if (file.exists() && file.length() > 3000 && recorderCallBack != null) {
                        // 创建音乐文件记录
                        recorderCallBack.onFinishedSubmit(position, mAudioManager.getVoiceTime(), mAudioManager.getCurrentFilePath());
                    } else {// 否则消失(0.6秒以内)
                        mp3handler.sendEmptyMessage(-4);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public boolean isPermission = false;

    /**
     * Probe parameters: microphone source, 44100 Hz, stereo, 16-bit PCM.
     */
    public int audioSource = MediaRecorder.AudioSource.MIC;
    public int sampleRateInHz = 44100;
    public int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public int bufferSizeInBytes = 0;

    /**
     * Tests microphone access by opening an AudioRecord with the minimum buffer size and starting
     * it; the recording-state check decides the result because a failed start may only be logged.
     * The recorder is released on both paths so the real recorder can take the microphone.
     */
    public boolean isHasPermission(Activity activity) {
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        // 开始录制音频
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // 未能进入录音状态则视为没有权限
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }
        audioRecord.stop();
        audioRecord.release();
        return true;
    }

    /**
     * Time of the last stop; startRecord ignores calls within 600 ms of it, so a stop at t
     * followed by a start at t+400 ms is dropped.
     */
    long last_time = 0;

    public void startRecord(int position) {
        if (System.currentTimeMillis() - last_time > 600) {
            this.position = position;
            // 未录音的情况下
            if (isRecording == false && mAudioManager != null) {
                try {
                    // 获取音频文件
                    mAudioManager.prepareAudio(activity);
                    mReady = true;
                } catch (IllegalStateException e) {
                    mp3handler.sendEmptyMessage(-4);
                }
            }
        }
    }

    public synchronized void stopRecord() {
        // mReady without isRecording: prepared, but the prepared message has not switched recording
        // on yet. That message is dropped, so the recorder is released and the clip cancelled.
        if (isRecording || mReady) {
            isStoping = false;
            mHandler.removeMessages(MSG_AUDIO_PREPARED);
            mAudioManager.release();
            mHandler.sendEmptyMessage(MSG_VOICE_FINISH);
        }
        // reset runs right away, before the posted finish message is handled; that handler reads
        // only the manager and the file, not these flags.
        reset();
        last_time = System.currentTimeMillis();
    }

    /**
     * Same steps as stopRecord, but posts MSG_VOICE_FINISH_SUBMIT so the callback receives
     * onFinishedSubmit.
     */
    public synchronized void stopFinishRecord() {
        if (isRecording || mReady) {
            isStoping = false;
            mHandler.removeMessages(MSG_AUDIO_PREPARED);
            mAudioManager.release();
            mHandler.sendEmptyMessage(MSG_VOICE_FINISH_SUBMIT);
        }
        reset();
        last_time = System.currentTimeMillis();
    }

    /**
     * The pause message is posted before isPause is set, so the flag flips before the handler
     * reports the partial file.
     */
    public void onPause() {
        mAudioManager.pause();
        mHandler.sendEmptyMessage(MSG_VOICE_PAUSE);
        isPause = true;
    }

    public void onResume() {
        mAudioManager.resume();
        isPause = false;
    }

    /**
     * Static: releases the shared media player, not this instance's recorders.
     */
    public static void onDestroy() {
        MediaPlayerManager.release();
    }

    /**
     * Clears only the three flags; it neither releases the recorder nor resets mTime or count.
     */
    private void reset() {
        isStoping = false;
        // 恢复标志位
        isRecording = false;
        mReady = false;
    }

    private AudioRecorderCallBack recorderCallBack;

    public void setRecorderCallBack(AudioRecorderCallBack recorderCallBack) {
        this.recorderCallBack = recorderCallBack;
    }

    public AudioManagerXk getmAudioManagerXk() {
        return mAudioManagerXk;
    }

}
