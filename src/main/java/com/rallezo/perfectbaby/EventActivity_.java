/*
 * Extends EventActivity to bind its views from activity_edit_feed and to route UI calls onto the
 * main thread. onCreate creates the four database objects, then setContentView triggers
 * onViewChanged. That method looks up every view field, attaches the click, item-click and text
 * listeners, then calls AfterView. The overridden dialog, toast and state methods post the
 * parent's call to a main-looper Handler. IntentBuilder_ starts the screen from a Context, a
 * platform Fragment or a support Fragment and sends the result to whichever started it.
 */
package com.rallezo.perfectbaby;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rallezo.perfectbaby.db.BabyModeDB_;
import com.rallezo.perfectbaby.db.DraftsModeDB_;
import com.rallezo.perfectbaby.db.FeedModeDB_;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.view.CustomGridView;
import com.rallezo.perfectbaby.view.TitleBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventActivity_
    extends EventActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered during init_ and calls onViewChanged whenever a
     * setContentView overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ runs, so the registration in init_
        // goes to it. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_) ;
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called last, after the database fields are set; it leads through notifyViewChanged to
        // onViewChanged and then AfterView.
        setContentView(R.layout.activity_edit_feed);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All four database objects are set before super.onCreate, so they are usable in the
        // parent's onCreate and later.
        draftsDB = DraftsModeDB_.getInstance_(this);
        babyDB = BabyModeDB_.getInstance_(this);
        userDB = UserModeDB_.getInstance_(this);
        feedDB = FeedModeDB_.getInstance_(this);
    }

    /**
     * Each of the three overloads notifies after the content is in place, so views are looked up
     * again whenever the content view is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view,params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * These three factories match the three IntentBuilder_ constructors, and so decide where the
     * result is delivered.
     */
    public static EventActivity_ .IntentBuilder_ intent(Context context) {
        return new EventActivity_ .IntentBuilder_(context);
    }

    public static EventActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new EventActivity_ .IntentBuilder_(fragment);
    }

    public static EventActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new EventActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Runs once the content view exists. Each field gets findViewById's result, which is null when
     * the layout lacks that id.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tbtn_see_state = (ToggleButton) hasViews.findViewById(R.id.tbtn_see_state);
        title_bar = (TitleBar) hasViews.findViewById(R.id.title_bar);
        tv_record_state = (TextView) hasViews.findViewById(R.id.tv_record_state);
        rl_baby02 = (RelativeLayout) hasViews.findViewById(R.id.rl_baby02);
        iv_baby_head03 = (ImageView) hasViews.findViewById(R.id.iv_baby_head03);
        ibtn_voice_state = (ImageButton) hasViews.findViewById(R.id.ibtn_voice_state);
        cgv_edit_feed_photo = (CustomGridView) hasViews.findViewById(R.id.cgv_edit_feed_photo);
        // The three choiced_baby views are stored without a cast, as plain Views.
        choiced_baby01 = hasViews.findViewById(R.id.choiced_baby01);
        etv_feed_text = (EditText) hasViews.findViewById(R.id.etv_feed_text);
        btn_re_recording = (Button) hasViews.findViewById(R.id.btn_re_recording);
        rl_baby03 = (RelativeLayout) hasViews.findViewById(R.id.rl_baby03);
        tbtn_share_to_square = (ToggleButton) hasViews.findViewById(R.id.tbtn_share_to_square);
        ll_edit_feed_location = (LinearLayout) hasViews.findViewById(R.id.ll_edit_feed_location);
        tv_voice_time = (TextView) hasViews.findViewById(R.id.tv_voice_time);
        choiced_baby03 = hasViews.findViewById(R.id.choiced_baby03);
        iv_baby_head02 = (ImageView) hasViews.findViewById(R.id.iv_baby_head02);
        tv_edit_location = (TextView) hasViews.findViewById(R.id.tv_edit_location);
        rl_baby01 = (RelativeLayout) hasViews.findViewById(R.id.rl_baby01);
        rl_video = (RelativeLayout) hasViews.findViewById(R.id.rl_video);
        choiced_baby02 = hasViews.findViewById(R.id.choiced_baby02);
        ll_voice = (LinearLayout) hasViews.findViewById(R.id.ll_voice);
        iv_baby_head01 = (ImageView) hasViews.findViewById(R.id.iv_baby_head01);
        iv_event_play_video = (ImageView) hasViews.findViewById(R.id.iv_event_play_video);
        vv_edit_feed_video = (ImageView) hasViews.findViewById(R.id.vv_edit_feed_video);
        {
            // A listener is attached only when the view exists, so a layout without the id quietly
            // gets no handler.
            View view = hasViews.findViewById(R.id.ll_edit_feed_location);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EventActivity_.this.ll_edit_feed_location();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ibtn_voice_state);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EventActivity_.this.changeRecordState();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_baby01);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EventActivity_.this.rl_baby01();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_event_play_video);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EventActivity_.this.iv_event_play_video();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_baby02);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EventActivity_.this.rl_baby02();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_re_recording);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EventActivity_.this.rercording();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_baby03);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EventActivity_.this.rl_baby03();
                    }

                }
                );
            }
        }
        {
            AdapterView view = ((AdapterView) hasViews.findViewById(R.id.cgv_edit_feed_photo));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the tapped position is passed on; the parent, view and row id are
                        // dropped.
                        EventActivity_.this.choicePhotoItemClick(position);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.etv_feed_text);
            // Only afterTextChanged forwards anything; the other two callbacks do nothing.
            TextWatcher textWatcher = new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                    EventActivity_.this.feedContextAfterChange(s);
                }


            }
            ;
            if (view!= null) {
                ((TextView) view).addTextChangedListener(textWatcher);
            }
        }
        // Runs last, so AfterView sees every field bound and every listener attached.
        this.AfterView();
    }

    @Override
    public void dismissProgressDialog() {
        // Returns at once; the parent's method runs later on the main thread. Even when called
        // from the main thread, it waits until the current message is done.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                EventActivity_.super.dismissProgressDialog();
            }

        });
    }

    @Override
    public void showAlertDialog() {
        // Same posting pattern: the parent's dialog code always runs on the UI thread, after this
        // call returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                EventActivity_.super.showAlertDialog();
            }

        });
    }

    @Override
    public void showChoicePhotoDialog(final int choicePhotoCount) {
        // The count is final so the posted Runnable can capture it and hand it to the parent
        // later.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                EventActivity_.super.showChoicePhotoDialog(choicePhotoCount);
            }

        });
    }

    @Override
    public void showToast(final String string) {
        // The string is captured when posted. Several toasts posted in a row reach the parent in
        // the order they were posted.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                EventActivity_.super.showToast(string);
            }

        });
    }

    @Override
    public void showProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                EventActivity_.super.showProgressDialog();
            }

        });
    }

    @Override
    public void showRecordState(final int recordState) {
        // Record state updates can be posted from any thread, and the parent applies them on the
        // UI thread in posting order.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                EventActivity_.super.showRecordState(recordState);
            }

        });
    }

    @Override
    public void showLocation(final String address) {
        // The address is handed to the parent's showLocation on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                EventActivity_.super.showLocation(address);
            }

        });
    }

    @Override
    public void dissmissDatePickerDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                EventActivity_.super.dissmissDatePickerDialog();
            }

        });
    }

    @Override
    public void setChoicedBaby(final int i) {
        // The baby index reaches the parent's setChoicedBaby only when the posted Runnable runs,
        // not during this call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                EventActivity_.super.setChoicedBaby(i);
            }

        });
    }

    /**
     * Builds the start Intent for EventActivity_ and picks what launches it for a result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<EventActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, by the constructor used; both stay null for the
         * Context constructor.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EventActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the Context for the Intent, so the fragment must
            // be attached when the builder is made.
            super(fragment.getActivity(), EventActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), EventActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then the context. A
            // fragment that starts the screen gets the result in its own onActivityResult.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

    }

}
