/*
 * Gives the examination-detail screen its view binding, click wiring, main-thread posting and
 * launch intents on top of ExaminationDetailActivity. onCreate sets up database singletons and
 * listener registration, runs the base onCreate, then inflates the layout. Every setContentView
 * overload fires the notifier, which calls onViewChanged to look up the views into the base class
 * fields, attach click handlers and finally call AfterViews. Four UI refresh and dialog methods
 * are re-posted to the main looper, and IntentBuilder_ starts the screen from a Context, a
 * framework Fragment or a support Fragment.
 */
package com.rallezo.perfectbaby;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallezo.perfectbaby.db.BabyVaccineExaminationModeDB_;
import com.rallezo.perfectbaby.db.ExaminationContentModeDB_;
import com.rallezo.perfectbaby.view.TitleBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExaminationDetailActivity_ extends ExaminationDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; only listeners registered while it is the current global notifier are
     * told when the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the global one for the duration of init_ and the base
        // onCreate, so the static registration in init_ lands here rather than on another
        // activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous global notifier back before inflating; the layout is set only after
        // the base onCreate, so onViewChanged and AfterViews run after it.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_exanimation_detail);
    }

    /**
     * Runs before the base onCreate so the listener is registered and both database fields are
     * already set when the base class's onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        contentDB = ExaminationContentModeDB_.getInstance_(this);
        vaccineExaminationDB = BabyVaccineExaminationModeDB_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the framework sets the content means onViewChanged sees the new
        // hierarchy; the same holds for the two other overloads.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Bound to the main looper, so posted work runs on the UI thread and is always deferred to a
     * later message, even when the caller is already on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static ExaminationDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ExaminationDetailActivity_.IntentBuilder_(context);
    }

    public static ExaminationDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ExaminationDetailActivity_.IntentBuilder_(fragment);
    }

    public static ExaminationDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ExaminationDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for any id missing from the current layout, so a field can be
        // left null here.
        tv_exa_baby_name = ((TextView) hasViews.findViewById(R.id.tv_exa_baby_name));
        ll_exam_imp_project = ((LinearLayout) hasViews.findViewById(R.id.ll_exam_imp_project));
        tv_exam_warm_alert = ((TextView) hasViews.findViewById(R.id.tv_exam_warm_alert));
        iv_exa_finish_state = ((ImageView) hasViews.findViewById(R.id.iv_exa_finish_state));
        tv_exa_birthday = ((TextView) hasViews.findViewById(R.id.tv_exa_birthday));
        tv_exan_begin_time = ((TextView) hasViews.findViewById(R.id.tv_exan_begin_time));
        tv_exa_title = ((TextView) hasViews.findViewById(R.id.tv_exa_title));
        tv_exam_key_project = ((TextView) hasViews.findViewById(R.id.tv_exam_key_project));
        tv_exa_doning_time = ((TextView) hasViews.findViewById(R.id.tv_exa_doning_time));
        tv_exa_time = ((TextView) hasViews.findViewById(R.id.tv_exa_time));
        tv_exam_project = ((TextView) hasViews.findViewById(R.id.tv_exam_project));
        tv_exam_project_detail = ((TextView) hasViews.findViewById(R.id.tv_exam_project_detail));
        tv_exa_alert_time = ((TextView) hasViews.findViewById(R.id.tv_exa_alert_time));
        title_bar = ((TitleBar) hasViews.findViewById(R.id.title_bar));
        ll_examination_time = ((LinearLayout) hasViews.findViewById(R.id.ll_examination_time));
        ll_exa_has_baby = ((LinearLayout) hasViews.findViewById(R.id.ll_exa_has_baby));
        ll_alert_time = ((LinearLayout) hasViews.findViewById(R.id.ll_alert_time));
        {
            View view = hasViews.findViewById(R.id.ll_alert_time);
            // Skips wiring when the id is absent from the layout instead of throwing; the two
            // blocks below follow the same rule.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ExaminationDetailActivity_.this.setAlertTime();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_examination_time);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ExaminationDetailActivity_.this.setExaminationTime();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_exa_finish_state);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ExaminationDetailActivity_.this.changeExaminationSate();
                    }

                }
                );
            }
        }
        // Called last so the base class's setup code sees every view field assigned and every
        // click handler attached.
        AfterViews();
    }

    @Override
    public void showDatePickDialog() {
        // Defers the base implementation to the main thread, so it is safe to call from a
        // background thread, but the dialog appears only after the current message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ExaminationDetailActivity_.super.showDatePickDialog();
            }
        });
    }

    @Override
    public void refreshExaminationFinishedState() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ExaminationDetailActivity_.super.refreshExaminationFinishedState();
            }
        });
    }

    @Override
    public void showChoiceAlertDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ExaminationDetailActivity_.super.showChoiceAlertDialog();
            }
        });
    }

    @Override
    public void refreshAlertTime() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ExaminationDetailActivity_.super.refreshAlertTime();
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ExaminationDetailActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ExaminationDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // getActivity is read at construction, so the fragment must already be attached or the
            // builder gets a null context.
            super(fragment.getActivity(), ExaminationDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ExaminationDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the launcher so that the result reaches the right onActivityResult: a support
         * fragment first, then a framework fragment, otherwise the plain context path.
         */
        @Override
        public void startForResult(int requestCode) {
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
