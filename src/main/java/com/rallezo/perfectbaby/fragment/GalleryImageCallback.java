package com.rallezo.perfectbaby.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.koushikdutta.async.future.FutureCallback;

class GalleryImageCallback
  implements FutureCallback<ImageView>
{
  final GalleryFragment gallery;
  private final ProgressBar progress;

  GalleryImageCallback(GalleryFragment fragment, ProgressBar progressBar)
  {
    this.gallery = fragment;
    this.progress = progressBar;
  }

  /**
   * Hides the progress bar on success and on failure alike, since e is never checked.
   */
  public void onCompleted(Exception e, ImageView result) {
    this.progress.setVisibility(View.GONE);
    // Called after every load so gallery.mAttacher picks up the newly shown image.
    this.gallery.mAttacher.update();
  }
}
