/*
 * Click handler that closes the given VideoRecordingActivity by calling its finish method,
 * whatever view was clicked.
 */
package com.rallezo.perfectbaby;

import android.view.View;

/**
 * 完成视频录制
 */
class VideoRecordingFinishListener implements View.OnClickListener {

    final VideoRecordingActivity activity;

    VideoRecordingFinishListener(VideoRecordingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
