/*
 * Extends BabyFragemnt to supply its database objects, view fields and click handlers through the
 * AndroidAnnotations runtime classes, and to move several UI calls onto the main thread. In
 * onCreate the instance registers itself with its own notifier. onCreateView keeps the root view,
 * and onViewCreated fires that notifier, which calls onViewChanged. onViewChanged looks up the
 * views through findViewById, attaches the button listeners and finally calls AfterViews. The show
 * and refresh overrides queue the parent's code on a main-looper Handler.
 */
package com.rallezo.perfectbaby.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.db.BabyModeDB_;
import com.rallezo.perfectbaby.db.FeedModeDB_;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.view.PinnedHeaderListView;
import com.rallezo.perfectbaby.view.TitleBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BabyFragemnt_
        extends BabyFragemnt
        implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered during onCreate and is fired only once the view exists, in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept from onCreateView. Until that runs it is null, and findViewById returns null.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so each runnable posted below runs on the UI thread whatever
     * thread made the call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier as the static current one and returns
        // the previous one. The registration in init_ therefore lands here, and restoring the
        // previous notifier afterwards leaves other components' registrations alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the database fields are already set when the parent's
        // onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent returns no view of its own. attachToRoot is
        // false because the fragment manager adds the view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_babies_feeds, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each database object comes from its getInstance_ method with the hosting activity as
        // context, so getActivity() must be non-null here.
        babyDB = BabyModeDB_.getInstance_(getActivity());
        userDB = UserModeDB_.getInstance_(getActivity());
        feedModeDB = FeedModeDB_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated binds the fields against the finished view hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BabyFragemnt_.FragmentBuilder_ builder() {
        return new BabyFragemnt_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout gives a null field. Each click listener below is attached
        // only when its button was found.
        title_bar = ((TitleBar) hasViews.findViewById(R.id.title_bar));
        ll_top_refresh = ((LinearLayout) hasViews.findViewById(R.id.ll_top_refresh));
        ll_baby_feeds = ((LinearLayout) hasViews.findViewById(R.id.ll_baby_feeds));
        btn_add_baby = ((Button) hasViews.findViewById(R.id.btn_add_baby));
        btn_baby_go_login = ((Button) hasViews.findViewById(R.id.btn_baby_go_login));
        btn_baby_go_register = ((Button) hasViews.findViewById(R.id.btn_baby_go_register));
        phlv_babyfeeds = ((PinnedHeaderListView) hasViews.findViewById(R.id.phlv_babyfeeds));
        ll_unLogin = ((LinearLayout) hasViews.findViewById(R.id.ll_unLogin));
        ll_no_baby_alert = ((LinearLayout) hasViews.findViewById(R.id.ll_no_baby_alert));
        if (btn_baby_go_login != null) {
            btn_baby_go_login.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BabyFragemnt_.this.goLogin();
                }

            }
                                                );
        }
        if (btn_add_baby != null) {
            btn_add_baby.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BabyFragemnt_.this.AddBaby();
                }

            }
                                           );
        }
        if (btn_baby_go_register != null) {
            btn_baby_go_register.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BabyFragemnt_.this.goRegister();
                }

            }
                                                   );
        }
        // Called last, so AfterViews can rely on every field and listener set above.
        AfterViews();
    }

    @Override
    public void showShareDialog(final String shareUrl) {
        // post always queues the call, so the dialog appears later even when this is called on the
        // main thread, and this method returns at once.
        handler_.post(new Runnable() {


                          @Override
                          public void run() {
                              BabyFragemnt_.super.showShareDialog(shareUrl);
                          }

                      }
                     );
    }

    @Override
    public void showToast(final String message) {
        handler_.post(new Runnable() {


                          @Override
                          public void run() {
                              BabyFragemnt_.super.showToast(message);
                          }

                      }
                     );
    }

    @Override
    public void showProgressDialog() {
        handler_.post(new Runnable() {


                          @Override
                          public void run() {
                              BabyFragemnt_.super.showProgressDialog();
                          }

                      }
                     );
    }

    @Override
    public void setFooterView(final boolean visible) {
        handler_.post(new Runnable() {


                          @Override
                          public void run() {
                              BabyFragemnt_.super.setFooterView(visible);
                          }

                      }
                     );
    }

    @Override
    public void refreshTitleBarMessageTotal(final int total) {
        handler_.post(new Runnable() {


                          @Override
                          public void run() {
                              BabyFragemnt_.super.refreshTitleBarMessageTotal(total);
                          }

                      }
                     );
    }

    /**
     * Builds the fragment as this subclass so the wiring above takes effect.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<BabyFragemnt_.FragmentBuilder_, BabyFragemnt>
    {


        @Override
        public BabyFragemnt build() {
            BabyFragemnt_ fragment_ = new BabyFragemnt_();
            // args is the Bundle collected by the FragmentBuilder base class.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
