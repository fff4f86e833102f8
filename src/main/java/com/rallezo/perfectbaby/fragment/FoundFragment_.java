/*
 * Subclass of FoundFragment that supplies its layout, its user database bean and its click wiring
 * through the AndroidAnnotations runtime. onCreate installs this instance's notifier while init_
 * registers the fragment as a listener and fetches the UserModeDB_ instance, then puts back the
 * previous notifier. onCreateView keeps the parent's view if it returns one, otherwise inflates
 * fragment_found. onViewCreated then fires the notifier, which calls onViewChanged to look up six
 * LinearLayouts and attach click handlers that forward to the parent's methods. Instances come
 * from the constructor or from builder(), whose build() attaches the collected arguments.
 */
package com.rallezo.perfectbaby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.db.UserModeDB_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FoundFragment_
    extends FoundFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this fragment as its only registered listener and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept from onCreateView; it stays null until then, so findViewById returns null
     * before the view exists.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this instance's
        // notifier is installed first and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so userDB is already set when the parent's onCreate body
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookup searches only the stored content view, which is what onViewChanged relies on
        // through HasViews.
        return ((contentView_ == null) ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins; otherwise the layout is inflated with attachToRoot
        // false because the framework adds the returned view to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_found, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is read during onCreate, so the bean is bound to the activity the fragment
        // is attached to at that point.
        userDB = UserModeDB_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent's onViewCreated, so the view fields and click listeners are set
        // only once the parent's own setup has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these fields is null if the layout lacks that id, which is why each listener
        // below sits behind a null check.
        ll_parenting_comics = ((LinearLayout) hasViews.findViewById(R.id.ll_parenting_comics));
        ll_square = ((LinearLayout) hasViews.findViewById(R.id.ll_square));
        ll_movement = ((LinearLayout) hasViews.findViewById(R.id.ll_movement));
        ll_parenting_guide = ((LinearLayout) hasViews.findViewById(R.id.ll_parenting_guide));
        ll_nowborn_knowledge = ((LinearLayout) hasViews.findViewById(R.id.ll_nowborn_knowledge));
        ll_activity = ((LinearLayout) hasViews.findViewById(R.id.ll_activity));
        if (ll_parenting_guide!= null) {
            ll_parenting_guide.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FoundFragment_.this.lookParentingGuide();
                }

            });
        }
        if (ll_activity!= null) {
            ll_activity.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FoundFragment_.this.systemActivity();
                }

            });
        }
        if (ll_movement!= null) {
            ll_movement.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FoundFragment_.this.goMovement();
                }

            });
        }
        if (ll_nowborn_knowledge!= null) {
            ll_nowborn_knowledge.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FoundFragment_.this.lookNewbornKnowledge();
                }

            });
        }
        if (ll_square!= null) {
            ll_square.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FoundFragment_.this.lookSquare();
                }

            });
        }
        if (ll_parenting_comics!= null) {
            ll_parenting_comics.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FoundFragment_.this.lookComics();
                }

            });
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FoundFragment>
    {


        /**
         * Creates the FoundFragment_ subclass rather than FoundFragment so the injection above
         * takes effect; args is the bundle filled by the FragmentBuilder methods.
         */
        @Override
        public FoundFragment build() {
            FoundFragment_ fragment_ = new FoundFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
