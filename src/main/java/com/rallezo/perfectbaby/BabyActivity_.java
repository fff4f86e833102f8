/*
 * Extends BabyActivity to add view lookup, click wiring, database instances, intent building and
 * main-thread dispatch in the AndroidAnnotations style. onCreate registers this object on its own
 * OnViewChangedNotifier, fills babyDb and userModeDB, runs the parent onCreate, and only then sets
 * the layout. Each setContentView variant fires the notifier, which calls onViewChanged to look up
 * views, attach click handlers and finally call AfterViews. The six UI methods near the end post
 * their parent body to a main-looper Handler instead of running it at once. IntentBuilder_ starts
 * this activity from a context or from either kind of fragment.
 */
package com.rallezo.perfectbaby;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallezo.perfectbaby.db.BabyModeDB_;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.view.TitleBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("NewApi")
public final class BabyActivity_
    extends BabyActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity's listener list; it is made current only around init_ and
     * super.onCreate, so the registration in init_ lands here and not on some other notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables execute on the UI thread whatever thread calls
     * the wrapper methods.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this activity's notifier and keep the previous one so it can be restored once
        // registration is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the database fields are already set for anything the
        // parent onCreate does.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent onCreate returns, so view fields are still null
        // during it; this call is what triggers onViewChanged.
        setContentView(R.layout.activity_baby);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which is onViewChangedNotifier_ because
        // onCreate swapped it in just before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        babyDb = BabyModeDB_.getInstance_(this);
        userModeDB = UserModeDB_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so setting a layout again rebinds all view
        // fields, reattaches the listeners and calls AfterViews once more.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BabyActivity_.IntentBuilder_ intent(Context context) {
        return new BabyActivity_.IntentBuilder_(context);
    }

    public static BabyActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BabyActivity_.IntentBuilder_(fragment);
    }

    public static BabyActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BabyActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the current layout, leaving that field
        // null.
        rbtn_parent_babi = ((RadioButton) hasViews.findViewById(R.id.rbtn_parent_babi));
        rbtn_sex_girl = ((RadioButton) hasViews.findViewById(R.id.rbtn_sex_girl));
        iv_headicon = ((ImageView) hasViews.findViewById(R.id.iv_headicon));
        btn_add_headicon = ((Button) hasViews.findViewById(R.id.btn_add_headicon));
        btn_save_baby_info = ((Button) hasViews.findViewById(R.id.btn_save_baby_info));
        rg_baby_parent = ((RadioGroup) hasViews.findViewById(R.id.rg_baby_parent));
        etv_baby_name = ((EditText) hasViews.findViewById(R.id.etv_baby_name));
        rl_parent = ((RelativeLayout) hasViews.findViewById(R.id.rl_parent));
        ll_head_icon = ((LinearLayout) hasViews.findViewById(R.id.ll_head_icon));
        rbtn_sex_boy = ((RadioButton) hasViews.findViewById(R.id.rbtn_sex_boy));
        tv_baby_birthday = ((TextView) hasViews.findViewById(R.id.tv_baby_birthday));
        title_bar = ((TitleBar) hasViews.findViewById(R.id.title_bar));
        rg_baby_sex = ((RadioGroup) hasViews.findViewById(R.id.rg_baby_sex));
        rbtn_parent_mam = ((RadioButton) hasViews.findViewById(R.id.rbtn_parent_mam));
        // Listeners are attached only to views that were found; each one forwards to the parent
        // method of the same name.
        if (btn_add_headicon!= null) {
            btn_add_headicon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btn_add_headicon();
                }

            }
            );
        }
        if (btn_save_baby_info!= null) {
            btn_save_baby_info.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btn_save_baby_info();
                }

            }
            );
        }
        if (iv_headicon!= null) {
            iv_headicon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_headicon();
                }

            }
            );
        }
        if (tv_baby_birthday!= null) {
            tv_baby_birthday.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_baby_birthday();
                }

            }
            );
        }
        // Called last, so AfterViews can rely on every view field and click listener already being
        // in place.
        AfterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BabyActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BabyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity supplies the context, and the fragment is kept so a
            // result can be sent back to it.
            super(fragment.getActivity(), BabyActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BabyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Preference order is support fragment, then platform fragment, then the plain
            // context, so onActivityResult reaches whichever caller built this builder.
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

    @Override
    public void showToast(final String text) {
        // Posting defers the parent showToast to a later turn of the main loop even when called on
        // the UI thread, so this method returns before the toast is shown.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BabyActivity_.super.showToast(text);
            }

        }
        );
    }

    @Override
    public void showDatePickerDialog() {
        // Same deferral as showToast; posts run in the order they were made, so a show followed by
        // a hide keeps that order.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BabyActivity_.super.showDatePickerDialog();
            }

        }
        );
    }

    @Override
    public void hideDatepickerDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BabyActivity_.super.hideDatepickerDialog();
            }

        }
        );
    }

    @Override
    public void dissmissProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BabyActivity_.super.dissmissProgressDialog();
            }

        }
        );
    }

    @Override
    public void showProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BabyActivity_.super.showProgressDialog();
            }

        }
        );
    }

    @Override
    public void showAddHeadiconDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BabyActivity_.super.showAddHeadiconDialog();
            }

        }
        );
    }

}
