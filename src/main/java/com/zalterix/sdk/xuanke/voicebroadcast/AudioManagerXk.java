/*
 * Single process-wide recorder that streams 16-bit mono PCM from the microphone through a LAME
 * encoder into a new mp3 file. The call order is prepareAudio, then any mix of pause and resume,
 * then release, which flushes the encoder tail and closes the file. A background thread reads,
 * meters, counts duration and encodes. The UI polls level and time from other threads, which is
 * why those fields are volatile.
 */
package com.zalterix.sdk.xuanke.voicebroadcast;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用 AudioRecord 从麦克风录音（44.1kHz 单声道 16 位），在后台线程边录边用 jump3r 编码为 mp3，release 时写完文件
 */
public class AudioManagerXk {

    private static final int SAMPLE_RATE = 44100;
    // 40kbps 约每秒 5KB
    private static final int BIT_RATE = 40;
    private static AudioManagerXk mInstance;

    private final String mDir;
    private String mCurrentFilePath;
    private AudioRecord mAudioRecord;
    private LameEncoder mEncoder;
    private FileOutputStream mMp3Out;
    private Thread mRecordThread;
    private volatile boolean isRecording;
    // 最近一段声音的最大振幅
    private volatile int mMaxAmplitude;
    // 已录时长（秒）
    private volatile float mVoiceTime;
    private AudioStateListener mListener;

    public interface AudioStateListener {
        void wellPrepared();
    }

    private AudioManagerXk(String dir) {
        mDir = dir;
    }

    /**
     * The dir argument is used only by the first call that creates the instance. Later calls
     * return that same instance whatever dir they pass.
     */
    public static AudioManagerXk getInstance(String dir) {
        if (mInstance == null) {
            synchronized (AudioManagerXk.class) {
                if (mInstance == null) {
                    mInstance = new AudioManagerXk(dir);
                }
            }
        }
        return mInstance;
    }

    public void setOnAudioStateListener(AudioStateListener listener) {
        mListener = listener;
    }

    /**
     * 打开麦克风开始录音；打不开时抛 IllegalStateException
     */
    public void prepareAudio(Activity activity) {
        // 上一段没有结束的录音先结束
        release();
        File dir = new File(mDir);
        // If the directory still does not exist afterwards, the FileOutputStream below fails and
        // prepareAudio throws IllegalStateException.
        dir.mkdirs();
        // The name is the current epoch milliseconds, so each prepare writes a new file instead of
        // appending.
        File file = new File(dir, System.currentTimeMillis() + ".mp3");
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Example: if getMinBufferSize returns 3584, max picks 8820 samples and doubling gives
        // 17640 bytes, which is 0.2 s of 16-bit mono audio. A larger minimum is doubled as well.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, SAMPLE_RATE / 5) * 2);
        // Releasing before throwing frees the native recorder. The earlier release left
        // mAudioRecord null, so the instance stays idle.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            throw new IllegalStateException("AudioRecord not initialized");
        }
        try {
            mMp3Out = new FileOutputStream(file);
        } catch (IOException e) {
            audioRecord.release();
            throw new IllegalStateException(e);
        }
        // Fields are assigned only after both the recorder and the file have opened. A failed
        // prepare leaves mAudioRecord null, so resume and release then do nothing.
        mAudioRecord = audioRecord;
        mCurrentFilePath = file.getAbsolutePath();
        // The encoder input format must match the recorder: 44100 Hz, 16-bit, one channel, signed,
        // little-endian (false means not big-endian).
        mEncoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        // The duration restarts for each new file; setVoiceTime lets callers replace the running
        // total.
        mVoiceTime = 0;
        startRecording();
        // The listener runs synchronously on the caller's thread, after recording has already
        // started.
        if (mListener != null) {
            mListener.wellPrepared();
        }
    }

    /**
     * Called from prepareAudio and resume. pause always joins the previous reader before resume
     * allows a new one, so two threads never read at once.
     */
    private void startRecording() {
        mAudioRecord.startRecording();
        // Set before the thread starts, so the loop condition holds on its first check.
        isRecording = true;
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 每次读 0.1 秒
                byte[] pcm = new byte[SAMPLE_RATE / 10 * 2];
                // Sized by the encoder to hold the largest output of one encode call.
                byte[] mp3 = new byte[mEncoder.getMP3BufferSize()];
                while (isRecording) {
                    int read = mAudioRecord.read(pcm, 0, pcm.length);
                    // A negative value is an AudioRecord error code and ends this reader loop.
                    if (read < 0) {
                        break;
                    }
                    int max = 0;
                    for (int i = 0; i + 1 < read; i += 2) {
                        // Builds a little-endian sample: the low byte is masked to 0..255 and the
                        // high byte keeps its sign. For example, bytes 0x00, 0x80 give -32768,
                        // whose abs as an int is 32768.
                        max = Math.max(max, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
                    }
                    mMaxAmplitude = max;
                    // Bytes divided by 2 give samples, and samples divided by 44100 give seconds.
                    // For example, a full 8820-byte read adds 0.1 s.
                    mVoiceTime += read / 2f / SAMPLE_RATE;
                    // encodeBuffer returns how many mp3 bytes it produced, possibly 0 while LAME
                    // buffers input, and exactly that many are written.
                    writeMp3(mp3, mEncoder.encodeBuffer(pcm, 0, read, mp3));
                }
            }
        });
        mRecordThread.start();
    }

    /**
     * Write errors are printed and dropped, so the recording loop keeps running.
     */
    private void writeMp3(byte[] mp3, int length) {
        try {
            mMp3Out.write(mp3, 0, length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 音量等级 0..3
     */
    public int getVoiceLevelIn4() {
        // Scales the latest peak into a level: 0–8191 gives 0, 8192–16383 gives 1, 16384–24575
        // gives 2, and 24576 and above gives 3. The value 32768 would give 4 and is capped to 3.
        return Math.min(3, mMaxAmplitude * 4 / 32768);
    }

    public float getVoiceTime() {
        return mVoiceTime;
    }

    /**
     * The reader thread keeps adding to whatever value is set here.
     */
    public void setVoiceTime(float voiceTime) {
        mVoiceTime = voiceTime;
    }

    /**
     * 暂停：停止读取，已编码的部分留在文件里
     */
    public void pause() {
        // Clearing the flag and then joining waits for the current read and encode to finish, so
        // the recorder stops only after the thread has left the loop.
        if (isRecording) {
            isRecording = false;
            try {
                mRecordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mAudioRecord.stop();
        }
    }

    public void resume() {
        // Does nothing before prepareAudio or after release, since both leave mAudioRecord null.
        if (mAudioRecord != null && !isRecording) {
            startRecording();
        }
    }

    /**
     * 结束录音，写完 mp3 文件并释放麦克风
     */
    public void release() {
        // Stops the reader thread first, so the encoder is not used by two threads during the
        // final flush.
        pause();
        if (mAudioRecord == null) {
            return;
        }
        mAudioRecord.release();
        mAudioRecord = null;
        // encodeFinish flushes the frames LAME still holds; without it the end of the audio would
        // be missing from the file.
        byte[] mp3 = new byte[mEncoder.getMP3BufferSize()];
        writeMp3(mp3, mEncoder.encodeFinish(mp3));
        mEncoder.close();
        try {
            mMp3Out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both getters return the path set by the latest prepareAudio, and it remains available after
     * release.
     */
    public String getMp3FilePath() {
        return mCurrentFilePath;
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
