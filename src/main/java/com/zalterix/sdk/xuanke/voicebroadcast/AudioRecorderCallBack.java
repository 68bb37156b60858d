/*
 * Callbacks a press-to-talk recorder reports through: start, level updates while recording, then
 * cancel, pause, finish or submit, each with the row position, the seconds recorded and the file.
 */
package com.zalterix.sdk.xuanke.voicebroadcast;

/**
 * 按住说话的录音回调，time 为秒，filePath 为 mp3 文件
 */
public interface AudioRecorderCallBack {
    void start();

    void updateVoiceLevel(int level, float time);

    void cancel(int position);

    void onFinished(int position, float time, String filePath);

    void onPause(int position, float time, String filePath);

    void onFinishedSubmit(int position, float time, String filePath);
}
