/*
 * Plays one local video file. startActivity copies the FirstEvent's thumbnail, file path and times
 * into extras, along with fixed workId and new values. onCreate reads only videoFile and starts
 * playback in a VideoView as soon as the screen is created.
 */
package com.zalterix.sdk.xuanke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.zalterix.sdk.ksyun.FirstEvent;
import com.zalterix.sdk.xuanke.R;

/**
 * 播放合成的视频
 */
public class VideoCourseActivity extends BaseActivity {

    public static void startActivity(Context context, FirstEvent event) {
        Intent intent = new Intent(context, VideoCourseActivity.class);
        intent.putExtra("thum", event.getThum());
        intent.putExtra("videoFile", event.getVideoFile());
        intent.putExtra("times", event.getTimes());
        intent.putExtra("workId", "");
        intent.putExtra("new", "0");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_course_xk_yxtsdk);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(getIntent().getStringExtra("videoFile"));
        videoView.start();
    }
}
