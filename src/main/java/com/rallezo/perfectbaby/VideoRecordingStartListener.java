/*
 * Click handler that starts recording by calling the activity's record method; the clicked view
 * itself is ignored.
 */
package com.rallezo.perfectbaby;

import android.view.View;

/**
 * 开始录制
 */
class VideoRecordingStartListener implements View.OnClickListener {

    final VideoRecordingActivity activity;

    VideoRecordingStartListener(VideoRecordingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.record();
    }
}
