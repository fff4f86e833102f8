/*
 * Extends MovementActivity so that its views, listeners and database helpers are set up around the
 * platform lifecycle. onCreate first installs this activity's notifier, during which init_
 * registers the activity as a listener and fills userDB and feedDB. It then restores the previous
 * notifier and sets the layout. Each setContentView override tells the notifier the content
 * changed, which calls back into onViewChanged. onViewChanged looks up the views, attaches the two
 * button handlers and finally runs AfterViews. The order matters because the helpers must exist
 * before the parent's onCreate, and the views must exist before AfterViews.
 */
package com.rallezo.perfectbaby;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.rallezo.perfectbaby.db.FeedModeDB_;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.view.TitleBar;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MovementActivity that fills its database beans, binds the views of activity_movement and their listeners after setContentView, then calls AfterViews. Launch it through intent(...).
 */
public final class MovementActivity_
    extends MovementActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; init_ registers the activity on it, and every setContentView call
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the current one so the static
        // registerOnViewChangedListener in init_ attaches to it. It returns the one it displaced,
        // which is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so userDB and feedDB are already set. The views are still unbound
        // here, because the layout is set only after this call.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout is what triggers onViewChanged and then AfterViews, so it must come
        // after the listener is registered.
        setContentView(R.layout.activity_movement);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDB = UserModeDB_.getInstance_(this);
        feedDB = FeedModeDB_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows super so that findViewById already sees the new layout's views.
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

    public static MovementActivity_.IntentBuilder_ intent(Context context) {
        return new MovementActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. A view of another type makes the
        // cast throw ClassCastException.
        title_bar = ((TitleBar) hasViews.findViewById(R.id.title_bar));
        ptrlv_movements = ((ListView) hasViews.findViewById(R.id.ptrlv_movements));
        ll_no_movement = ((LinearLayout) hasViews.findViewById(R.id.ll_no_movement));
        btn_send_baby_movement = ((Button) hasViews.findViewById(R.id.btn_send_baby_movement));
        btn_tuijian_yangla = ((Button) hasViews.findViewById(R.id.btn_tuijian_yangla));
        {
            View view = hasViews.findViewById(R.id.btn_send_baby_movement);
            // The null check lets a layout without this button load without a listener instead of
            // crashing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MovementActivity_.this.btn_send_baby_movement();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_tuijian_yangla);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MovementActivity_.this.btn_tuijian_yangla();
                    }

                }
                );
            }
        }
        // Called last, so AfterViews sees every bound field and both click handlers already in
        // place.
        AfterViews();
    }

    /**
     * Builds intents that target MovementActivity_ rather than the parent class, so the launched
     * activity runs the binding above.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MovementActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, MovementActivity_.class);
        }

    }

}
