/*
 * Wires up VaccineDetailActivity: it fills the two database fields, binds the layout's views to
 * the inherited fields, and attaches three click handlers. onCreate registers this object with its
 * own OnViewChangedNotifier, so the setContentView call that follows triggers onViewChanged, which
 * does the binding and then calls AfterViews(). Six UI methods are overridden to re-post the
 * parent method onto the main looper instead of running it at once. IntentBuilder_ builds intents
 * aimed at this class and starts them from a context, a platform fragment or a support fragment.
 */
package com.rallezo.perfectbaby;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallezo.perfectbaby.db.BabyVaccineExaminationModeDB_;
import com.rallezo.perfectbaby.db.VaccineModeDB_;
import com.rallezo.perfectbaby.view.TitleBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VaccineDetailActivity_
    extends VaccineDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per activity. Every setContentView overload fires it, so views are re-bound
     * whenever the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper. The overrides below post their parent call here, so it always runs
     * on the UI thread but after the current call returns, even when the caller is already on that
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap covers only init_ and super.onCreate. registerOnViewChangedListener in
        // init_ then lands on this instance's notifier, and the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so vaccineDB and vaccineExaminationDB are already set when
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the notifier is restored. The override below notifies onViewChangedNotifier_
        // directly, and that call starts view binding and AfterViews().
        setContentView(R.layout.activity_vaccine_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        vaccineDB = VaccineModeDB_.getInstance_(this);
        vaccineExaminationDB = BabyVaccineExaminationModeDB_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calling setContentView a second time would run onViewChanged again, and with it
        // AfterViews(), and would attach new click listeners.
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

    public static VaccineDetailActivity_.IntentBuilder_ intent(Context context) {
        return new VaccineDetailActivity_.IntentBuilder_(context);
    }

    public static VaccineDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VaccineDetailActivity_.IntentBuilder_(fragment);
    }

    public static VaccineDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VaccineDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks an id, findViewById gives null and that field stays null. Code that
        // uses these fields must allow for that.
        tv_vaccination_name = ((TextView) hasViews.findViewById(R.id.tv_vaccination_name));
        ll_other_choice = ((LinearLayout) hasViews.findViewById(R.id.ll_other_choice));
        tv_precautions = ((TextView) hasViews.findViewById(R.id.tv_precautions));
        tv_vaccine_alert_time = ((TextView) hasViews.findViewById(R.id.tv_vaccine_alert_time));
        ll_avoid = ((LinearLayout) hasViews.findViewById(R.id.ll_avoid));
        tv_other_choice = ((TextView) hasViews.findViewById(R.id.tv_other_choice));
        ll_attendance = ((LinearLayout) hasViews.findViewById(R.id.ll_attendance));
        title_bar = ((TitleBar) hasViews.findViewById(R.id.title_bar));
        iv_vaccine_finish_state = ((ImageView) hasViews.findViewById(R.id.iv_vaccine_finish_state));
        ll_alert = ((LinearLayout) hasViews.findViewById(R.id.ll_alert));
        tv_vaccine_name = ((TextView) hasViews.findViewById(R.id.tv_vaccine_name));
        tv_vaccination_birthday = ((TextView) hasViews.findViewById(R.id.tv_vaccination_birthday));
        ll_vaccine_alert_time = ((LinearLayout) hasViews.findViewById(R.id.ll_vaccine_alert_time));
        tv_vaccine_begin_time = ((TextView) hasViews.findViewById(R.id.tv_vaccine_begin_time));
        tv_disease_prevention = ((TextView) hasViews.findViewById(R.id.tv_disease_prevention));
        ll_vaccine_time = ((LinearLayout) hasViews.findViewById(R.id.ll_vaccine_time));
        ll_precautions = ((LinearLayout) hasViews.findViewById(R.id.ll_precautions));
        tv_vaccination_and_time = ((TextView) hasViews.findViewById(R.id.tv_vaccination_and_time));
        tv_avoid = ((TextView) hasViews.findViewById(R.id.tv_avoid));
        tv_vaccine_doning_time = ((TextView) hasViews.findViewById(R.id.tv_vaccine_doning_time));
        tv_vaccine_time = ((TextView) hasViews.findViewById(R.id.tv_vaccine_time));
        tv_vaccine_intro = ((TextView) hasViews.findViewById(R.id.tv_vaccine_intro));
        tv_alert = ((TextView) hasViews.findViewById(R.id.tv_alert));
        tv_attendance = ((TextView) hasViews.findViewById(R.id.tv_attendance));
        ll_vaccine_has_baby = ((LinearLayout) hasViews.findViewById(R.id.ll_vaccine_has_baby));
        {
            // A listener is attached only when its view exists. A click calls the parent's handler
            // method on the UI thread.
            View view = hasViews.findViewById(R.id.ll_vaccine_alert_time);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VaccineDetailActivity_.this.setVaccineAlertTime();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_vaccine_time);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VaccineDetailActivity_.this.setVaccineTime();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_vaccine_finish_state);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VaccineDetailActivity_.this.changeVaccineSate();
                    }

                }
                );
            }
        }
        // Called last, after every field and listener is bound, so AfterViews() can use any of
        // them.
        AfterViews();
    }

    @Override
    public void showChoiceAlertDialog() {
        // The Handler runs posted runnables in the order they were posted. Calls to these methods
        // therefore take effect in order, each after a delay.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                VaccineDetailActivity_.super.showChoiceAlertDialog();
            }

        }
        );
    }

    @Override
    public void showDatePickDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                VaccineDetailActivity_.super.showDatePickDialog();
            }

        }
        );
    }

    @Override
    public void refreshAlertTime() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                VaccineDetailActivity_.super.refreshAlertTime();
            }

        }
        );
    }

    @Override
    public void showCustomAlertDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                VaccineDetailActivity_.super.showCustomAlertDialog();
            }

        }
        );
    }

    @Override
    public void refreshVaccineFinishedState() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                VaccineDetailActivity_.super.refreshVaccineFinishedState();
            }

        }
        );
    }

    /**
     * string is final so the runnable can capture it. The toast shows the value passed at call
     * time.
     */
    @Override
    public void showToast(final String string) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                VaccineDetailActivity_.super.showToast(string);
            }

        }
        );
    }

    /**
     * The constructor chosen records which starter to use. Its context is either the given context
     * or the fragment's activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VaccineDetailActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, VaccineDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VaccineDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VaccineDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A support fragment is checked first, then a platform fragment, and only then the plain
         * context. The result then returns to the onActivityResult of the fragment that started
         * the activity.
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
