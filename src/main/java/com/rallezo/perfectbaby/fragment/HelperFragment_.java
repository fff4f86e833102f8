/*
 * Setup runs in a fixed order. onCreate swaps in this fragment's own notifier, and init_ registers
 * the fragment and fills userDB before super.onCreate, after which the earlier notifier is
 * restored. onCreateView keeps the root view in contentView_. onViewCreated then fires the
 * notifier, whose onViewChanged binds fields and clicks through this fragment's findViewById.
 */
package com.rallezo.perfectbaby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.db.UserModeDB_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of HelperFragment that fills userDB, inflates fragment_helper, binds its views and
 * clicks, then calls AfterViews. HelperFragment.getFragment creates it.
 */
public final class HelperFragment_
    extends HelperFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * A notifier of its own, so the view-changed event reaches only listeners registered during
     * this fragment's init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null until onCreateView runs; findViewById returns null for every id before then.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is installed, the register call in init_ lands in it; restoring the
        // previous one leaves other components' registration as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return ((contentView_ == null) ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from super wins; fragment_helper is inflated only when super returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_helper, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // userDB is filled in onCreate, before any view exists, so AfterViews can use it.
        userDB = UserModeDB_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super so the view exists; this fragment is passed as HasViews, and its
        // lookups search contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the layout lacks the id, which is why each listener is set only
        // after a null check.
        ll_newborn_search = ((LinearLayout) hasViews.findViewById(R.id.ll_newborn_search));
        ll_helper_vaccine = ((LinearLayout) hasViews.findViewById(R.id.ll_helper_vaccine));
        ll_helper_examination = ((LinearLayout) hasViews.findViewById(R.id.ll_helper_examination));
        ll_helper_unLogin = ((LinearLayout) hasViews.findViewById(R.id.ll_helper_unLogin));
        ll_helper_logining = ((LinearLayout) hasViews.findViewById(R.id.ll_helper_logining));
        btn_helper_go_register = ((Button) hasViews.findViewById(R.id.btn_helper_go_register));
        btn_helper_go_login = ((Button) hasViews.findViewById(R.id.btn_helper_go_login));
        if (ll_helper_examination!= null) {
            ll_helper_examination.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelperFragment_.this.goExaminationActivity();
                }

            });
        }
        if (ll_helper_vaccine!= null) {
            ll_helper_vaccine.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelperFragment_.this.goVaccineActivity();
                }

            });
        }
        if (ll_newborn_search!= null) {
            ll_newborn_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelperFragment_.this.goNewbronSearch();
                }

            });
        }
        if (btn_helper_go_login!= null) {
            btn_helper_go_login.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelperFragment_.this.goLogin();
                }

            });
        }
        if (btn_helper_go_register!= null) {
            btn_helper_go_register.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelperFragment_.this.goRegister();
                }

            });
        }
        // Called last, so AfterViews sees every field bound and every click listener set.
        AfterViews();
    }

}
