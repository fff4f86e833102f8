/*
 * Subclass of MineFragment that supplies its view, binds its layout views and click listeners,
 * sets userDB, and moves four UI methods onto the main thread. onCreate briefly installs this
 * fragment's own OnViewChangedNotifier so that init_ registers the fragment as a listener on it
 * and sets userDB before the superclass onCreate runs. onCreateView keeps the root view in
 * contentView_, and onViewCreated then fires the notifier. That calls onViewChanged, which looks
 * up each view through findViewById on contentView_, attaches listeners that forward to superclass
 * methods, and finally calls AfterViews. FragmentBuilder_ creates instances carrying the builder's
 * arguments.
 */
package com.rallezo.perfectbaby.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.db.UserModeDB_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("NewApi")
public final class MineFragment_
    extends com.rallezo.perfectbaby.fragment.MineFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view kept from onCreateView; findViewById searches only inside it and returns null
     * until it is set.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment; it only collects listener registrations while it is
     * installed as the current notifier during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Handler bound to the main looper, so every posted runnable runs on the UI thread whatever
     * thread made the call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ land on onViewChangedNotifier_; restoring the
        // previous notifier at the end keeps later registrations elsewhere from being captured
        // here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so userDB is already assigned when the superclass onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView has run there is no root to search, so every lookup yields null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may build its own view; fragment_mine is inflated only when it returns
        // null, with attachToRoot false so the framework attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDB = UserModeDB_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By now contentView_ holds the root from onCreateView, so the lookups in onViewChanged
        // resolve against the inflated layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout yields null here; a view of a different type than the
        // cast would throw ClassCastException.
        ll_mine_unlogin = (LinearLayout) hasViews.findViewById(R.id.ll_mine_unlogin);
        ll_friends = (LinearLayout) hasViews.findViewById(R.id.ll_friends);
        view_friend_red_circle = hasViews.findViewById(R.id.view_friend_red_circle);
        ll_mine_login = (LinearLayout) hasViews.findViewById(R.id.ll_mine_login);
        ll_fav = (LinearLayout) hasViews.findViewById(R.id.ll_fav);
        tv_name = (TextView) hasViews.findViewById(R.id.tv_name);
        tv_safe_text = (TextView) hasViews.findViewById(R.id.tv_safe_text);
        iv_mine_avater = (ImageView) hasViews.findViewById(R.id.iv_mine_avater);
        btn_mine_go_login = (Button) hasViews.findViewById(R.id.btn_mine_go_login);
        ll_safe = (LinearLayout) hasViews.findViewById(R.id.ll_safe);
        rl_bg = (RelativeLayout) hasViews.findViewById(R.id.rl_bg);
        btn_mine_go_register = (Button) hasViews.findViewById(R.id.btn_mine_go_register);
        ll_head_icon = (LinearLayout) hasViews.findViewById(R.id.ll_head_icon);
        ll_tuijian = (LinearLayout) hasViews.findViewById(R.id.ll_tuijian);
        ll_setting = (LinearLayout) hasViews.findViewById(R.id.ll_setting);
        // Each listener is attached only when its view was found, so a missing view is skipped
        // without error.
        if (ll_setting!= null) {
            ll_setting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.ll_setting();
                }

            }
            );
        }
        if (ll_friends!= null) {
            ll_friends.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.ll_friends();
                }

            }
            );
        }
        if (iv_mine_avater!= null) {
            iv_mine_avater.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.iv_mine_avater();
                }

            }
            );
        }
        if (ll_tuijian!= null) {
            ll_tuijian.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.ll_tuijian();
                }

            }
            );
        }
        if (btn_mine_go_login!= null) {
            btn_mine_go_login.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Calls the inherited goLogin on this same instance, like the other handlers
                    // that use the MineFragment_.this prefix.
                    goLogin();
                }

            }
            );
        }
        if (ll_safe!= null) {
            ll_safe.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.ll_safe();
                }

            }
            );
        }
        if (btn_mine_go_register!= null) {
            btn_mine_go_register.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    goRegister();
                }

            }
            );
        }
        if (ll_fav!= null) {
            ll_fav.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.ll_fav();
                }

            }
            );
        }
        // Called last, so AfterViews can rely on every field and listener above already being set.
        AfterViews();
    }

    @Override
    public void refreshUserInfo() {
        // Posting makes the call return before the superclass body runs, even when already on the
        // main thread, where it runs after the current message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MineFragment_.super.refreshUserInfo();
            }

        }
        );
    }

    @Override
    public void showToast(final String string) {
        // The parameter is final so the runnable can capture it for the deferred superclass call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MineFragment_.super.showToast(string);
            }

        }
        );
    }

    @Override
    public void showRecommendionDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MineFragment_.super.showRecommendionDialog();
            }

        }
        );
    }

    @Override
    public void dismissRecomendionDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MineFragment_.super.dismissRecomendionDialog();
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, com.rallezo.perfectbaby.fragment.MineFragment>
    {


        @Override
        public com.rallezo.perfectbaby.fragment.MineFragment build() {
            MineFragment_ fragment_ = new MineFragment_();
            // args is inherited from FragmentBuilder and is attached before the fragment is
            // returned, so its values are available to the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
