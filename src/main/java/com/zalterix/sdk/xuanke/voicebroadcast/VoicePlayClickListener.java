/*
 * Click handler for one voice row. The static tagUrl, isPlaying and playingListener fields are
 * shared by every instance and record which row is playing. onClick first stops whatever is
 * playing, then starts this row's file through MediaPlayerManager, unless the tap was on the row
 * already playing. stopPlayVoiceJust runs on each click and from the player's completion callback.
 * It releases the player, puts the static icon back on the playing row and tells that row's
 * FinishPlay owner that playback ended.
 */
package com.zalterix.sdk.xuanke.voicebroadcast;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.adapter.VoiceBroadcastListAdapter;

/**
 * 语音行的点击：播放或停止这一行的声音，播放时显示动画。同一时刻只有一行在播放。
 */
public class VoicePlayClickListener implements View.OnClickListener {

    /**
     * URL of the row started last; onClick compares it with its own fileUrl to detect a second tap
     * on the playing row.
     */
    public static String tagUrl;
    public static boolean isPlaying = false;
    // 正在播放的那一行
    private static VoicePlayClickListener playingListener;

    private final int position;
    private final String fileUrl;
    private final ImageView imageView;
    private final FinishPlay finishPlay;

    public interface FinishPlay {
        void startPlaying(int position);

        void finishPlaying(int position);
    }

    // type（1 语音）、isLocal 和 adapter 是调用方传入的行信息，这里不需要
    public VoicePlayClickListener(Context context, int type, boolean isLocal, int position, String fileUrl,
                                  ImageView imageView, VoiceBroadcastListAdapter adapter, FinishPlay finishPlay) {
        this.position = position;
        this.fileUrl = fileUrl;
        this.imageView = imageView;
        this.finishPlay = finishPlay;
    }

    @Override
    public void onClick(View v) {
        // 再点正在播放的一行只停止
        boolean same = isPlaying && fileUrl != null && fileUrl.equals(tagUrl);
        // same is worked out before this call because stopping clears isPlaying; in the other
        // order a second tap would restart the sound instead of stopping it.
        stopPlayVoiceJust();
        if (!same) {
            playVoice();
        }
    }

    private void playVoice() {
        // These are set before playSound because a setup error fires the completion listener
        // synchronously, and stopPlayVoiceJust must already find this row in playingListener to
        // restore its icon.
        tagUrl = fileUrl;
        isPlaying = true;
        playingListener = this;
        imageView.setImageResource(R.drawable.play_anim_xk_yxtsdk);
        ((AnimationDrawable) imageView.getDrawable()).start();
        finishPlay.startPlaying(position);
        MediaPlayerManager.playSound(fileUrl, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayVoiceJust();
            }
        });
    }

    /**
     * 停止正在播放的声音（不论是哪一行），恢复那一行的图标
     */
    public void stopPlayVoiceJust() {
        MediaPlayerManager.release();
        isPlaying = false;
        // This is null once a stop has run, so a second stop call changes nothing and does not
        // call finishPlaying again for the same row.
        if (playingListener != null) {
            playingListener.imageView.setImageResource(R.drawable.yxtsdk_xk_v_anim3);
            playingListener.finishPlay.finishPlaying(playingListener.position);
            playingListener = null;
        }
    }
}
