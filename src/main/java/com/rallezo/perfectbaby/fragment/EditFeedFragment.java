/*
 * Shows a menu of five ways to create a feed entry: camera, gallery, text, voice and video. Each
 * choice starts an activity for a result. Photo and video results are passed on to EventActivity
 * under request SEND_FEED. When a result with code SEND_FEED comes back, the hosting activity is
 * told to refresh the baby fragment. Tapping the background asks the host to show the fragment the
 * menu was opened from. The host must implement EditFeedFragmentListener, and the arguments must
 * be set through getFragment.
 */
package com.rallezo.perfectbaby.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rallezo.perfectbaby.EventActivity;
import com.rallezo.perfectbaby.GralleryListActivity;
import com.rallezo.perfectbaby.HomeActivity;
import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.UseCameraActivity;
import com.rallezo.perfectbaby.VideoRecordingActivity;
import com.rallezo.perfectbaby.function.SystemFunction;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 编辑Feed
 *
 */
@EFragment(R.layout.fragment_edit_feed)
public class EditFeedFragment
        extends Fragment
{

    /**
     * Set in AfterViews by casting the host activity. It stays null until then, and a host that
     * does not implement the interface causes a ClassCastException there.
     */
    EditFeedFragmentListener callBack;

    /**
     * These fields are filled in by the subclass's onViewChanged before AfterViews runs.
     */
    @ViewById
    ImageView iv_edit_camera_feed, iv_edit_photo_feed, iv_edit_text_feed, iv_edit_voice_feed, iv_edit_video_feed;
    @ViewById
    LinearLayout ll_edit_feed;

    /**
     * Creates the EditFeedFragment_ subclass so views and clicks get wired. Both values go into
     * the arguments Bundle, and their keys must match the ones read by getSelectBabyMode and
     * getFromFragment.
     */
    public static EditFeedFragment getFragment(final HomeActivity homeActivity, final int formFragment, final BabyMode selectbaby) {
        EditFeedFragment_ fragement = new EditFeedFragment_();
        Bundle bundle = new Bundle();
        bundle.putInt("fromFragment", formFragment);
        bundle.putSerializable("selectBaby", selectbaby);
        fragement.setArguments(bundle);
        return fragement;
    }

    protected BabyMode getSelectBabyMode() {
        // Gives null if no baby was stored, and throws if the fragment was built without
        // arguments.
        return (BabyMode) getArguments().getSerializable("selectBaby");
    }

    public int getFromFragment() {
        // A missing key reads as 0, which matches no branch in dismissEditFragment.
        return getArguments().getInt("fromFragment");
    }

    @AfterViews
    protected void AfterViews() {
        callBack = (EditFeedFragmentListener) getActivity();
        SystemFunction.getPhoneGrallery(getActivity(), "PerfectBaby");
        SystemFunction.getGralleryList(getActivity());
    }

    @Click
    protected void iv_edit_camera_feed() {

        // 拍照
        Intent intent_call_carema = new Intent(getActivity(), UseCameraActivity.class);
        // Camera and gallery share request code SEND_IMAGE_FEED. onActivityResult tells them apart
        // by result code.
        startActivityForResult(intent_call_carema, Constant.SEND_IMAGE_FEED);
    }

    @Click
    protected void iv_edit_photo_feed() {

        // 图库
        Intent i = GralleryListActivity.getIntent(getActivity(), 0);
        startActivityForResult(i, Constant.SEND_IMAGE_FEED);
    }

    @Click
    protected void iv_edit_text_feed() {
        // 输入文字
        Intent i = EventActivity.getIntent(getActivity(), Constant.EVENT_NOTE, null, null, getSelectBabyMode());
        // Text and voice both use request SEND_FEED and differ only in the type value passed to
        // EventActivity: EVENT_NOTE for text, EVENT_VOICE for voice.
        startActivityForResult(i, Constant.SEND_FEED);
    }

    @Click
    protected void iv_edit_video_feed() {
        // 录视频
        Intent intent_call_carema = new Intent(getActivity(), VideoRecordingActivity.class);
        startActivityForResult(intent_call_carema, Constant.SEND_VIDEO_FEED);
        showToast("单次最多可录制 6秒^_^");
    }

    @Click
    protected void iv_edit_voice_feed() {
        // 录语音
        Intent i = EventActivity.getIntent(getActivity(), Constant.EVENT_VOICE, null, null, getSelectBabyMode());
        startActivityForResult(i, Constant.SEND_FEED);
    }

    /**
     * The subclass override posts this body to a main-thread Handler, so it may be called from any
     * thread.
     */
    @UiThread
    protected void showToast(String message) {

        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Click(R.id.ll_edit_feed)
    protected void dismissEditFragment() {

        // The codes map as follows: 1 is the baby fragment, 2 the helper, 3 found and 4 mine. Any
        // other value does nothing.
        int fromFragment = getFromFragment();
        if (fromFragment == 1) {
            callBack.callActivityShowBabyFragment();
        }
        else if (fromFragment == 3) {
            callBack.callActivityShowFoundFragemnt();
        }
        else if (fromFragment == 2) {
            callBack.callActivityShowHelperFragment();
        }
        else if (fromFragment == 4) {

            callBack.callActivityShowMineFragment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result SEND_IMAGE_FEED carries a JSON list of paths under "jsonArray", and RESULT_OK
        // carries a single "image_path". Both continue into EventActivity with type EVENT_PHOTO.
        if (requestCode == Constant.SEND_IMAGE_FEED) {
            if (resultCode == Constant.SEND_IMAGE_FEED) {

                // getExtras() is assumed non-null; a result with no extras would throw here.
                String pathjson = data.getExtras().getString("jsonArray");
                Intent i = EventActivity.getIntent(getActivity(), Constant.EVENT_PHOTO, null, pathjson, getSelectBabyMode());
                startActivityForResult(i, Constant.SEND_FEED);
            }
            else if (resultCode == Activity.RESULT_OK) {
                String img_path = data.getStringExtra("image_path");
                List<String> paths = new ArrayList<String>();
                paths.add(img_path);
                // The single path is wrapped in a list and serialized as a JSON array of strings.
                // For example, "/a.jpg" becomes ["/a.jpg"], the same shape the gallery branch
                // passes on.
                Type type = new TypeToken<List<String>>() {
                }.getType();
                Gson gson = new Gson();
                String picturePathJson = gson.toJson(paths, type);

                Intent i = EventActivity.getIntent(getActivity(), Constant.EVENT_PHOTO, null, picturePathJson, getSelectBabyMode());
                startActivityForResult(i, Constant.SEND_FEED);
            }

        }
        else if (requestCode == Constant.SEND_VIDEO_FEED) {
            // Only result SEND_VIDEO_FEED is handled. The recorded file name becomes a file Uri for
            // EventActivity with type EVENT_VIDEO.
            if (resultCode == Constant.SEND_VIDEO_FEED) {
                // new File throws a NullPointerException if the "fileName" extra is missing.
                String fileName = data.getExtras().getString("fileName");
                File file = new File(fileName);
                Intent i = EventActivity.getIntent(getActivity(), Constant.EVENT_VIDEO, Uri.fromFile(file), null, getSelectBabyMode());
                startActivityForResult(i, Constant.SEND_FEED);
            }
        }
        else if (resultCode == Constant.SEND_FEED) {
            String babyID = data.getExtras().getString("babyId");
            callBack.callActivityRefershBabyFragment(babyID);
        }

        // The superclass is called after every branch, including requests not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Implemented by the host activity. The first four methods switch the visible fragment, and
     * the last refreshes the baby fragment for the given babyId.
     */
    public interface EditFeedFragmentListener {

        public void callActivityShowFoundFragemnt();

        public void callActivityShowBabyFragment();

        public void callActivityShowMineFragment();

        public void callActivityShowHelperFragment();

        public void callActivityRefershBabyFragment(String babyId);

    }
}
