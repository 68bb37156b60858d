/*
 * Plays one sound at a time from a local path or a URL, using a single player kept in the shared
 * AppContext.mediaPlayer slot. playSound releases whatever player the slot held, stores a new one
 * and starts it once asynchronous preparation completes. Both a normal end and a setup failure
 * reach the caller's completion listener. release frees the player and empties the slot, so it can
 * be called when nothing is playing.
 */
package com.zalterix.sdk.xuanke.voicebroadcast;

import android.media.MediaPlayer;

import com.zalterix.sdk.xuanke.data.AppContext;

/**
 * 播放本地文件或网络地址的声音，播放器为 AppContext.mediaPlayer
 */
public class MediaPlayerManager {

    public static void playSound(String filePathOrUrl, MediaPlayer.OnCompletionListener onCompletionListener) {
        // Releasing first keeps at most one live player, so starting a new sound stops the one
        // before it.
        release();
        MediaPlayer player = new MediaPlayer();
        AppContext.mediaPlayer = player;
        // 出错时 onError 返回 false，系统随后会调用 onCompletion
        player.setOnCompletionListener(onCompletionListener);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            player.setDataSource(filePathOrUrl);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad path or URL makes setDataSource or prepareAsync throw. The listener is then
            // called at once, on the caller's thread, so callers can reset their UI the same way
            // as after a normal end.
            onCompletionListener.onCompletion(player);
        }
    }

    public static void release() {
        if (AppContext.mediaPlayer != null) {
            AppContext.mediaPlayer.release();
            AppContext.mediaPlayer = null;
        }
    }
}
