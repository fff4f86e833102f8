/*
 * Extends the registration activity so that creating it wires up its views. onCreate installs this
 * instance's notifier, registers itself as listener, looks up the user-mode database and then sets
 * the register layout. Each setContentView call fires the notifier, which runs onViewChanged: it
 * binds the widget fields by id, attaches click, focus and text listeners that call the parent's
 * handler methods, and finally runs AfterViews. The static intent methods return a builder for
 * launching this activity from a context or from either kind of fragment. The progress-dialog and
 * toast overrides post their parent calls to a main-looper handler, so that UI work runs on the
 * main thread whichever thread calls them.
 */
package com.rallezo.perfectbaby;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.view.TitleBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("NewApi")
public final class RegisterActivity_
  extends RegisterActivity
  implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that holds the listener registered in init_ and triggers onViewChanged
     * from every setContentView variant.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread; used by the dialog
     * and toast overrides below.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier for the span of init_ and super.onCreate, so the
        // static registration in init_ lands on onViewChangedNotifier_; the previous notifier is
        // put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so userModeDB is already set when the parent's onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override below triggers onViewChanged, so the view fields stay null
        // until this call.
        setContentView(R.layout.activity_register);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration is static and goes to whichever notifier is installed at that moment, which
        // is onViewChangedNotifier_ because onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the parent's userModeDB field from the database's getInstance_, using this
        // activity as context.
        userModeDB = UserModeDB_.getInstance_(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super has inflated, so onViewChanged searches the new hierarchy; a
        // later call re-runs the whole binding against whatever layout is then set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each factory returns a new builder that targets RegisterActivity_.
     */
    public static RegisterActivity_.IntentBuilder_ intent(Context context) {
        return new RegisterActivity_.IntentBuilder_(context);
    }

    /**
     * The fragment variants keep the fragment, so startForResult can route the result back to it.
     */
    public static RegisterActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RegisterActivity_.IntentBuilder_(fragment);
    }

    public static RegisterActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RegisterActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * findViewById gives null for an id missing from the current layout, which is why each
     * listener below is attached only when its view exists.
     */
    public void onViewChanged(HasViews hasViews) {
        register_add_verify_edit = ((EditText) hasViews.findViewById(R.id.register_add_verify_edit));
        register_add_verify_valid = ((ImageView) hasViews.findViewById(R.id.register_add_verify_valid));
        tv_provision = ((TextView) hasViews.findViewById(R.id.tv_provision));
        register_item_agree_button = ((CheckBox) hasViews.findViewById(R.id.register_item_agree_button));
        register_add_password_valid = ((ImageView) hasViews.findViewById(R.id.register_add_password_valid));
        register_add_phone_valid = ((ImageView) hasViews.findViewById(R.id.register_add_phone_valid));
        register_add_phone_send = ((Button) hasViews.findViewById(R.id.register_add_phone_send));
        title_bar = ((TitleBar) hasViews.findViewById(R.id.title_bar));
        register_add_phone_edit = ((EditText) hasViews.findViewById(R.id.register_add_phone_edit));
        register_add_password_edit = ((EditText) hasViews.findViewById(R.id.register_add_password_edit));
        register_add_button = ((Button) hasViews.findViewById(R.id.register_add_button));
        if (register_add_phone_send!= null) {
            register_add_phone_send.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    register_add_phone_send();
                }

            }
            );
        }
        if (tv_provision!= null) {
            tv_provision.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    tv_provision();
                }

            }
            );
        }
        if (register_add_password_valid!= null) {
            register_add_password_valid.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    register_add_password_valid();
                }

            }
            );
        }
        if (register_add_button!= null) {
            register_add_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    register_add_button();
                }

            }
            );
        }
        if (register_add_verify_valid!= null) {
            register_add_verify_valid.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    register_add_verify_valid();
                }

            }
            );
        }
        if (register_add_phone_valid!= null) {
            register_add_phone_valid.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    register_add_phone_valid();
                }

            }
            );
        }
        // All three edit fields share foucusChangeed, which receives the view itself so it can
        // tell them apart.
        if (register_add_phone_edit!= null) {
            register_add_phone_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                public void onFocusChange(View view, boolean hasFocus) {
                    foucusChangeed(view, hasFocus);
                }

            }
            );
        }
        if (register_add_verify_edit!= null) {
            register_add_verify_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                public void onFocusChange(View view, boolean hasFocus) {
                    foucusChangeed(view, hasFocus);
                }

            }
            );
        }
        if (register_add_password_edit!= null) {
            register_add_password_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                public void onFocusChange(View view, boolean hasFocus) {
                    foucusChangeed(view, hasFocus);
                }

            }
            );
        }
        // The phone field is found again only to attach a watcher; only afterTextChanged acts,
        // passing the edited text to phoneChange after each change.
        TextView view = ((TextView) hasViews.findViewById(R.id.register_add_phone_edit));
        if (view != null) {
            view.addTextChangedListener(new TextWatcher() {


                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    phoneChange(s);
                }

            }
            );
        }
        // Runs last, once every field and listener is in place, so the parent's setup can rely on
        // them.
        AfterViews();
    }

    /**
     * Builds the launch intent; the fragment constructors take their context from
     * fragment.getActivity(), which is null unless the fragment is attached.
     */
    public static class IntentBuilder_
      extends ActivityIntentBuilder<RegisterActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching constructor.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Checks the support fragment first, then the platform fragment, so the result comes back
         * to that fragment; with neither set, the base builder launches from its context.
         */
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

    @Override
    public void hideProgressDialog() {
        // The parent call is posted rather than made directly, so it runs on the main thread
        // later, after this method has returned.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RegisterActivity_.super.hideProgressDialog();
            }

        }
        );
    }

    @Override
    public void showToast(final String obj) {
        // obj is final so the Runnable can capture it for the later call on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RegisterActivity_.super.showToast(obj);
            }

        }
        );
    }


    @Override
    public void showProgressDialog(final String message) {
        // Posts go to one queue, so a show followed by a hide from the same thread run in that
        // order.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RegisterActivity_.super.showProgressDialog(message);
            }

        }
        );
    }
}
