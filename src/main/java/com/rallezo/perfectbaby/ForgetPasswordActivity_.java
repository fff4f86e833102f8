/*
 * Wires ForgetPasswordActivity at run time in a fixed order. onCreate installs this instance's
 * view-change notifier while the parent's onCreate runs, fills userModeDb, restores the previous
 * notifier, and only then inflates the layout. Each setContentView override announces the new
 * views, and onViewChanged then looks up every field, attaches click and text-change listeners,
 * and calls AfterViews last, so AfterViews sees bound views and live listeners. Four UI methods
 * are re-posted to a main-looper Handler, so they may be called from any thread.
 */
package com.rallezo.perfectbaby;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.view.TitleBar;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ForgetPasswordActivity that fills its database beans, binds the views of activity_forget_password and their listeners after setContentView, then calls AfterViews, and posts its UI methods to the main thread. Launch it through intent(...).
 */
public final class ForgetPasswordActivity_
    extends ForgetPasswordActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Listeners registered in init_ collect here, and setContentView notifies them; having one per
     * instance keeps two activities from notifying each other.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper rather than the calling thread's, so posted Runnables always run on
     * the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one, so the registration in
        // init_ lands on it; the returned previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so userModeDb is already set when any parent code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier right after super.onCreate keeps later registrations
        // elsewhere from being added to this instance.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged through the override below, which is how view binding
        // and AfterViews happen.
        setContentView(R.layout.activity_forget_password);
    }

    private void init_(Bundle savedInstanceState) {
        // The current notifier is onViewChangedNotifier_ at this point, so this activity is
        // notified when its own content is set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userModeDb = UserModeDB_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the views exist when onViewChanged looks them
        // up; the same holds for the two overloads below.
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

    /**
     * The platform's findViewById is generic; this plain form is the one HasViews declares.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Returns a builder aimed at this subclass; starting the parent class directly would skip all
     * the binding done here.
     */
    public static ForgetPasswordActivity_.IntentBuilder_ intent(Context context) {
        return new ForgetPasswordActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout gives null, and the cast passes, so the matching field
        // simply stays null.
        reset_password_01 = ((LinearLayout) hasViews.findViewById(R.id.reset_password_01));
        reset_password_02 = ((LinearLayout) hasViews.findViewById(R.id.reset_password_02));
        reset_password_03 = ((LinearLayout) hasViews.findViewById(R.id.reset_password_03));
        reset_password_by_email = ((LinearLayout) hasViews.findViewById(R.id.reset_password_by_email));
        title_bar = ((TitleBar) hasViews.findViewById(R.id.title_bar));
        forget_password_edit = ((EditText) hasViews.findViewById(R.id.forget_password_edit));
        forget_password_phone_edit = ((EditText) hasViews.findViewById(R.id.forget_password_phone_edit));
        forget_password_email_edit = ((EditText) hasViews.findViewById(R.id.forget_password_email_edit));
        forget_password_verify_edit = ((EditText) hasViews.findViewById(R.id.forget_password_verify_edit));
        tv_forget_password_email_alert = ((TextView) hasViews.findViewById(R.id.tv_forget_password_email_alert));
        tv_alert = ((TextView) hasViews.findViewById(R.id.tv_alert));
        forget_password_phone_send = ((Button) hasViews.findViewById(R.id.forget_password_phone_send));
        btn_step_01 = ((Button) hasViews.findViewById(R.id.btn_step_01));
        btn_step_02 = ((Button) hasViews.findViewById(R.id.btn_step_02));
        forget_password_button = ((Button) hasViews.findViewById(R.id.forget_password_button));
        btn_submit_email = ((Button) hasViews.findViewById(R.id.btn_submit_email));
        forget_password_valid = ((ImageView) hasViews.findViewById(R.id.forget_password_valid));
        forget_password_phone_valid = ((ImageView) hasViews.findViewById(R.id.forget_password_phone_valid));
        forget_password_verify_valid = ((ImageView) hasViews.findViewById(R.id.forget_password_verify_valid));
        rg_reset_password = ((RadioGroup) hasViews.findViewById(R.id.rg_reset_password));
        rbtn_phone = ((RadioButton) hasViews.findViewById(R.id.rbtn_phone));
        rbtn_email = ((RadioButton) hasViews.findViewById(R.id.rbtn_email));
        {
            // Each click target is looked up again and skipped when null, so a layout without that
            // button gets no listener instead of a crash.
            View view = hasViews.findViewById(R.id.btn_step_01);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ForgetPasswordActivity_.this.btn_step_01();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_step_02);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ForgetPasswordActivity_.this.btn_step_02();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.forget_password_phone_send);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ForgetPasswordActivity_.this.forget_password_phone_send();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.forget_password_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ForgetPasswordActivity_.this.forget_password_button();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_submit_email);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ForgetPasswordActivity_.this.btn_submit_email();
                    }

                }
                );
            }
        }
        {
            // Cast to TextView because addTextChangedListener is declared there; only
            // afterTextChanged forwards, passing the final Editable to phoneAfterChanged.
            TextView view = ((TextView) hasViews.findViewById(R.id.forget_password_phone_edit));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ForgetPasswordActivity_.this.phoneAfterChanged(s);
                    }

                }
                );
            }
        }
        {
            // Same pattern as the phone field: only the finished text reaches verifyAfterChanged.
            TextView view = ((TextView) hasViews.findViewById(R.id.forget_password_verify_edit));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ForgetPasswordActivity_.this.verifyAfterChanged(s);
                    }

                }
                );
            }
        }
        // AfterViews comes last, after every field and listener is set, so code in it may use any
        // of them.
        AfterViews();
    }

    /**
     * Fixes the target class to this subclass; the options and start calls come from
     * ActivityIntentBuilder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ForgetPasswordActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ForgetPasswordActivity_.class);
        }

    }

    @Override
    public void setAlertText() {
        // Posting defers the call to a later turn of the main loop even when already on the main
        // thread, so it does not run before this method returns.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // The qualified super call runs the parent's version; calling setAlertText on this
                // instance would post itself again without end.
                ForgetPasswordActivity_.super.setAlertText();
            }

        }
        );
    }

    @Override
    public void showToast(final String string) {
        // string is final so the Runnable can capture it for the later call.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ForgetPasswordActivity_.super.showToast(string);
            }

        }
        );
    }

    @Override
    public void showProgressDialog() {
        // Show and hide go through the same handler, so they run in the order they were called.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ForgetPasswordActivity_.super.showProgressDialog();
            }

        }
        );
    }

    @Override
    public void hideProgressDialog() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ForgetPasswordActivity_.super.hideProgressDialog();
            }

        }
        );
    }

}
