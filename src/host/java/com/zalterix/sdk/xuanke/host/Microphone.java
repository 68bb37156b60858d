/*
 * Replaces two of AudioRecord's native calls for Robolectric: the minimum buffer size grows with
 * the channel count, and each read sleeps as long as the requested bytes would take to record,
 * then reports them all read.
 */
package com.zalterix.sdk.xuanke.host;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's microphone for the host and the tests: ShadowAudioRecord's minimum buffer ignores the channel count, so
 * the 44.1 kHz stereo probe of PressToSpeakUtils is refused; this one sizes it right and delivers silence in real time.
 */
@Implements(AudioRecord.class)
public class Microphone {
    /**
     * For 44100 Hz and 2 channels this gives 44100 / 10 * 2 * 2 = 17640 bytes.
     */
    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        return sampleRate / 10 * 2 * channelCount;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] audioData, int offset, int size, boolean isBlocking) {
        try {
            // A read of 8820 bytes sleeps 100 ms; the buffer is left untouched and the full size
            // is returned.
            Thread.sleep(size * 1000L / 88200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return size;
    }
}
