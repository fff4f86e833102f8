/*
 * Extends RegisterItemActivity with the same notifier sequence as the other bound activities, but
 * with no database helpers. init_ only registers this activity as a listener while its notifier is
 * current. The layout is set after the previous notifier is restored, so the notification reaches
 * onViewChanged, which binds titlebar and then runs AfterViews.
 */
package com.rallezo.perfectbaby;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import com.rallezo.perfectbaby.view.TitleBar;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of RegisterItemActivity that binds the views of activity_register_item and their listeners after setContentView, then calls AfterViews. Launch it through intent(...).
 */
public final class RegisterItemActivity_
    extends RegisterItemActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this notifier as the current one so that init_'s registration attaches to it;
        // the one it displaced is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier, so titlebar is bound and AfterViews runs from
        // here.
        setContentView(R.layout.activity_register_item);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows super so the new layout's views can be found.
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

    public static RegisterItemActivity_.IntentBuilder_ intent(Context context) {
        return new RegisterItemActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Left null if the layout has no such id; a view of another type makes the cast fail.
        titlebar = ((TitleBar) hasViews.findViewById(R.id.titlebar));
        AfterViews();
    }

    /**
     * Builds intents that target RegisterItemActivity_, so the launched activity runs this
     * binding.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterItemActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, RegisterItemActivity_.class);
        }

    }

}
