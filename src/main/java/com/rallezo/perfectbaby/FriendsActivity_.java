/*
 * Wires FriendsActivity at run time. onCreate makes this instance's notifier current, registers
 * this activity and fills friendDB before the parent's onCreate, restores the previous notifier,
 * and then inflates activity_friends. Setting the content triggers onViewChanged, which binds the
 * four view fields, attaches the new-friend click, and calls AfterViews last, so the parent's
 * setup always runs on bound views.
 */
package com.rallezo.perfectbaby;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.rallezo.perfectbaby.db.FriendModeDB_;
import com.rallezo.perfectbaby.view.TitleBar;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of FriendsActivity that fills its database beans, binds the views of activity_friends and their listeners after setContentView, then calls AfterViews. Launch it through intent(...).
 */
public final class FriendsActivity_
    extends FriendsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the registration made in init_, and each setContentView override notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier comes back from this call so it can be restored once the parent's
        // onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // friendDB is set before super.onCreate, so parent code already has the database bean.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged and so AfterViews; no view field is set before
        // this line.
        setContentView(R.layout.activity_friends);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        friendDB = FriendModeDB_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the parent call means the inflated views can be found; the two overloads
        // below follow the same order.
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
     * Returns a builder aimed at this subclass; starting the parent class directly would skip the
     * binding and AfterViews.
     */
    public static FriendsActivity_.IntentBuilder_ intent(Context context) {
        return new FriendsActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title_bar = ((TitleBar) hasViews.findViewById(R.id.title_bar));
        ll_new_friend = ((LinearLayout) hasViews.findViewById(R.id.ll_new_friend));
        tv_friend_total = ((TextView) hasViews.findViewById(R.id.tv_friend_total));
        celv_friends = ((ExpandableListView) hasViews.findViewById(R.id.celv_friends));
        {
            // Looked up again and skipped when null, so a layout without ll_new_friend gets no
            // listener instead of a crash.
            View view = hasViews.findViewById(R.id.ll_new_friend);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FriendsActivity_.this.ll_new_friend();
                    }

                }
                );
            }
        }
        // AfterViews runs only after every field and the click listener are set.
        AfterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FriendsActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // The builder's target is fixed to this subclass; the start options come from
            // ActivityIntentBuilder.
            super(context, FriendsActivity_.class);
        }

    }

}
