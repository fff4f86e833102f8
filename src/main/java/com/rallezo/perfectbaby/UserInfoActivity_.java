/*
 * Wires UserInfoActivity's fields and methods in a fixed order. init_ fills userModeDB before the
 * parent's onCreate runs. Each setContentView call then reports to a notifier that runs
 * onViewChanged, which looks up the layout's views, attaches click handlers to four rows and
 * finally calls AfterViews. Four UI methods are routed through a main-looper handler, so the
 * parent's code runs on the main thread whoever calls them.
 */
package com.rallezo.perfectbaby;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.view.TitleBar;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of UserInfoActivity that fills its database beans, binds the views of activity_userinfo and their listeners after setContentView, then calls AfterViews, and posts its UI methods to the main thread. Launch it through intent(...).
 */
public final class UserInfoActivity_
    extends UserInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This instance's own notifier. It holds the listeners registered while it was the current
     * one, which here is this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper rather than to the creating thread, so posted work runs on the main
     * thread wherever the call came from.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ and the parent's onCreate run, so
        // listeners registered in that span attach here. The earlier notifier is restored before
        // setContentView.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so userModeDB is already set when the parent's onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent's onCreate, so view fields and AfterViews are not
        // ready during that call.
        setContentView(R.layout.activity_userinfo);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userModeDB = UserModeDB_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the content is in place. Calling any setContentView again looks the views
        // up anew and runs AfterViews again.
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

    public static UserInfoActivity_.IntentBuilder_ intent(Context context) {
        return new UserInfoActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field becomes null when the layout lacks its id. A cast fails only if a view of
        // another type carries that id.
        ll_nickname = ((LinearLayout) hasViews.findViewById(R.id.ll_nickname));
        ll_city = ((LinearLayout) hasViews.findViewById(R.id.ll_city));
        ll_sex = ((LinearLayout) hasViews.findViewById(R.id.ll_sex));
        iv_avater = ((ImageView) hasViews.findViewById(R.id.iv_avater));
        tv_nickname = ((TextView) hasViews.findViewById(R.id.tv_nickname));
        tv_city = ((TextView) hasViews.findViewById(R.id.tv_city));
        tv_sex = ((TextView) hasViews.findViewById(R.id.tv_sex));
        title_bar = ((TitleBar) hasViews.findViewById(R.id.title_bar));
        rl_head_icon = ((RelativeLayout) hasViews.findViewById(R.id.rl_head_icon));
        rl_bg = ((RelativeLayout) hasViews.findViewById(R.id.rl_bg));
        {
            View view = hasViews.findViewById(R.id.ll_sex);
            // A row missing from the layout gets no listener instead of causing an error.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserInfoActivity_.this.ll_sex();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_city);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserInfoActivity_.this.ll_city();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_nickname);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserInfoActivity_.this.ll_nickname();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_head_icon);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserInfoActivity_.this.rl_head_icon();
                    }

                }
                );
            }
        }
        // Runs last, after every field and listener is set, so it may use any bound view.
        AfterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserInfoActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // Fixes the launch target to this subclass, the one that does the wiring above.
            super(context, UserInfoActivity_.class);
        }

    }

    @Override
    public void showToast(final String failMsg) {
        // Even on the main thread the call is deferred to a later turn of the message loop, so the
        // toast appears after the current work returns.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                UserInfoActivity_.super.showToast(failMsg);
            }

        }
        );
    }

    @Override
    public void showAvater(final String avater, final String userId) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                UserInfoActivity_.super.showAvater(avater, userId);
            }

        }
        );
    }

    @Override
    public void showAvaterDialog() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                UserInfoActivity_.super.showAvaterDialog();
            }

        }
        );
    }

    @Override
    public void hideAvaterDialog() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // Show and hide calls queue in order on the same handler, so a hide posted after a
                // show runs after it.
                UserInfoActivity_.super.hideAvaterDialog();
            }

        }
        );
    }

}
