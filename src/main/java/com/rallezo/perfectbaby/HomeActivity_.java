/*
 * Wires up the annotated HomeActivity at runtime. Before super.onCreate it installs its own
 * view-change notifier and fills the two database beans, then restores the previous notifier and
 * sets the layout. Every setContentView overload notifies this activity, and onViewChanged binds
 * the view fields and click listeners and then calls AfterViews. So AfterViews runs once per
 * content view, after the views exist.
 */
package com.rallezo.perfectbaby;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.rallezo.perfectbaby.db.BabyModeDB_;
import com.rallezo.perfectbaby.db.UserModeDB_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of HomeActivity that fills userDB and babyDB, binds the view fields and the tab clicks
 * after setContentView, then calls AfterViews. Launch it through intent(...).
 */
public final class HomeActivity_
    extends HomeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per instance; it carries only this activity as a listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ attach to this activity's notifier; restoring
        // the previous one afterwards keeps other notifiers unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The beans are set before super.onCreate, so code reached from there already has them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the restore; notification goes through the field, so the listener still
        // fires.
        setContentView(R.layout.activity_home);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDB = UserModeDB_.getInstance_(this);
        babyDB = BabyModeDB_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each new layout binds the views again and runs AfterViews again.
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

    public static HomeActivity_.IntentBuilder_ intent(Context context) {
        return new HomeActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids absent from the layout, and the checks below skip
        // listeners for those buttons.
        radio_baby = ((RadioButton) hasViews.findViewById(R.id.radio_baby));
        radio_helper = ((RadioButton) hasViews.findViewById(R.id.radio_helper));
        radio_addfeed = ((RadioButton) hasViews.findViewById(R.id.radio_addfeed));
        radio_found = ((RadioButton) hasViews.findViewById(R.id.radio_found));
        radio_mine = ((RadioButton) hasViews.findViewById(R.id.radio_mine));
        ll_baby_fragment = ((LinearLayout) hasViews.findViewById(R.id.ll_baby_fragment));
        ll_help_fragment = ((LinearLayout) hasViews.findViewById(R.id.ll_help_fragment));
        ll_found_fragment = ((LinearLayout) hasViews.findViewById(R.id.ll_found_fragment));
        ll_mine_fragment = ((LinearLayout) hasViews.findViewById(R.id.ll_mine_fragment));
        ll_edit_fragment = ((LinearLayout) hasViews.findViewById(R.id.ll_edit_fragment));
        view_mine_red = hasViews.findViewById(R.id.view_mine_red);
        if (radio_baby!= null) {
            radio_baby.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showBaby();
                }

            }
            );
        }
        if (radio_helper!= null) {
            radio_helper.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showHelper();
                }

            }
            );
        }
        if (radio_addfeed!= null) {
            radio_addfeed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showEditFeedFragment();
                }

            }
            );
        }
        if (radio_found!= null) {
            radio_found.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showFound();
                }

            }
            );
        }
        if (radio_mine!= null) {
            radio_mine.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showMine();
                }

            }
            );
        }
        // Called last, so AfterViews sees every bound field and listener.
        AfterViews();
    }

    /**
     * Builds an explicit intent for HomeActivity_; further options come from
     * ActivityIntentBuilder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HomeActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, HomeActivity_.class);
        }

    }

}
