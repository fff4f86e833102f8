/*
 * Wires up BrowserActivity's views after the layout is set. onCreate installs this instance's
 * notifier only while super.onCreate runs, so any listener registered then attaches to it, and
 * afterwards the previous notifier is put back. Setting the layout then triggers onViewChanged,
 * which fills browser_webview and title_bar and only then calls AfterViews, so the base class can
 * rely on both fields. Calls to showShareDialog and showToast are handed to a main-looper handler,
 * so they can be made from any thread and run later on the UI thread.
 */
package com.rallezo.perfectbaby;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.rallezo.perfectbaby.view.TitleBar;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of BrowserActivity that binds the views of activity_browser and their listeners after setContentView, then calls AfterViews, and posts its UI methods to the main thread. Launch it through intent(...).
 */
public final class BrowserActivity_
    extends BrowserActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate. Each setContentView fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, not to the calling thread's looper, so posted UI calls always run
     * on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to happen before init_, which registers this activity with whichever
        // notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout is what fires notifyViewChanged, and with it the view binding and
        // AfterViews.
        setContentView(R.layout.activity_browser);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each form of setContentView notifies, so the fields are rebound whenever the content
        // view changes.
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

    public static BrowserActivity_.IntentBuilder_ intent(Context context) {
        return new BrowserActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are looked up in the layout just set. A view missing from it leaves its field
        // null.
        browser_webview = ((WebView) hasViews.findViewById(R.id.browser_webview));
        title_bar = ((TitleBar) hasViews.findViewById(R.id.title_bar));
        AfterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BrowserActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, BrowserActivity_.class);
        }

    }

    @Override
    public void showShareDialog(final String shareUrl) {
        // Returns at once. The base method runs when the main looper reaches the posted task.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                BrowserActivity_.super.showShareDialog(shareUrl);
            }

        }
        );
    }

    @Override
    public void showToast(final String string) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                BrowserActivity_.super.showToast(string);
            }

        }
        );
    }

}
