/*
 * Screen that plays one video: after the inherited onCreate it sets the layout, gives the
 * VideoView the intent's URI and starts playback at once.
 */
package com.calvatra.capaclient.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.calvatra.capaclient.R;

/**
 * 视频播放: plays the URL in the "vid" extra.
 */
public class VideoViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        // The URI comes straight from the launching intent, so the caller must put the "vid"
        // extra.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("vid")));
        videoView.start();
    }
}
