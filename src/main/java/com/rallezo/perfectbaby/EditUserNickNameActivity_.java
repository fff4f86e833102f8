/*
 * Wires up EditUserNickNameActivity's nickname editor. onCreate swaps in its own notifier around
 * super.onCreate and then sets activity_edit_nickname, which fires onViewChanged. That method
 * assigns the title bar, the text field and the clear icon, routes clear taps to iv_clean() and
 * finished edits to etv_nickname(Editable), then calls AfterViews. showToast and showAlertDialog
 * are posted to the main looper, so background code such as network callbacks can call them.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.rallezo.perfectbaby.view.TitleBar;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of EditUserNickNameActivity that binds the views of activity_edit_nickname and their listeners after setContentView, then calls AfterViews, and posts its UI methods to the main thread. Launch it through intent(...).
 */
public final class EditUserNickNameActivity_
    extends EditUserNickNameActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Uses the main looper regardless of the constructing thread, so posted toasts and dialogs run
     * on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes listeners registered during super.onCreate attach to this instance. The
        // previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_edit_nickname);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static EditUserNickNameActivity_.IntentBuilder_ intent(Context context) {
        return new EditUserNickNameActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up in the layout just set. An id that is missing leaves its field
        // null.
        title_bar = ((TitleBar) hasViews.findViewById(R.id.title_bar));
        etv_nickname = ((EditText) hasViews.findViewById(R.id.etv_nickname));
        iv_clean = ((ImageView) hasViews.findViewById(R.id.iv_clean));
        {
            // The clear icon forwards taps to iv_clean() when present.
            View view = hasViews.findViewById(R.id.iv_clean);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EditUserNickNameActivity_.this.iv_clean();
                    }

                }
                );
            }
        }
        {
            // Of the three watcher callbacks, only afterTextChanged does anything. It passes the
            // whole edited text to etv_nickname, so the base class sees every change after it is
            // applied.
            TextView view = ((TextView) hasViews.findViewById(R.id.etv_nickname));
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
                        EditUserNickNameActivity_.this.etv_nickname(s);
                    }

                }
                );
            }
        }
        // Called after both listeners are attached. If AfterViews sets the initial nickname, that
        // change reaches etv_nickname too.
        AfterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditUserNickNameActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, EditUserNickNameActivity_.class);
        }

    }

    @Override
    public void showToast(final String string) {
        // The toast is queued and shown later on the UI thread, not during this call.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                EditUserNickNameActivity_.super.showToast(string);
            }

        }
        );
    }

    @Override
    public void showAlertDialog() {
        // The dialog is also queued on the main looper, so it can be requested from any thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                EditUserNickNameActivity_.super.showAlertDialog();
            }

        }
        );
    }

}
