/*
 * Gives the feed-detail screen its view binding, click and list-item wiring, main-thread posting
 * and launch intents on top of FeedDetailActivity. onCreate swaps in this instance's notifier,
 * fetches the user, feed and comment database singletons, runs the base onCreate, restores the
 * previous notifier, then inflates the layout. Inflating fires the notifier, whose onViewChanged
 * looks up the many view fields, attaches ten click handlers and one comment-list item handler,
 * then calls AfterViews. Six methods that touch the UI (toast, delete dialog, comment list, like
 * names, share dialog, screen init) are re-posted to the main looper. IntentBuilder_ starts the
 * screen from a Context, a framework Fragment or a support Fragment.
 */
package com.rallezo.perfectbaby;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallezo.perfectbaby.db.CommentModeDB_;
import com.rallezo.perfectbaby.db.FeedModeDB_;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.view.CustomListView;
import com.rallezo.perfectbaby.view.NineGridlayout;
import com.rallezo.perfectbaby.view.TitleBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedDetailActivity_
    extends FeedDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; it receives the registration made in init_ and is fired by
     * each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is replaced first because registerOnViewChangedListener is static
        // and attaches to whichever notifier is current at that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps registrations made later by other components off
        // this instance; the layout is inflated only after the base onCreate has run.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_feed_detail);
    }

    /**
     * Assigns userDB, feedModeDB and commentDB before the base onCreate, so they are already set
     * when it runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDB = UserModeDB_.getInstance_(this);
        feedModeDB = FeedModeDB_.getInstance_(this);
        commentDB = CommentModeDB_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every content change re-runs onViewChanged, so the view fields are looked up again and
        // the handlers attached again for the new hierarchy.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Main-looper handler shared by all six posting overrides below; posted runnables run in the
     * order they were posted, each on a later UI-thread message.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Entry points for callers: pass the launching Context or Fragment, set extras on the returned
     * builder, then start it.
     */
    public static FeedDetailActivity_.IntentBuilder_ intent(Context context) {
        return new FeedDetailActivity_.IntentBuilder_(context);
    }

    public static FeedDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FeedDetailActivity_.IntentBuilder_(fragment);
    }

    public static FeedDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FeedDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the type the base class declares; a view of a different type under
        // the same id throws ClassCastException here, while a missing id leaves the field null.
        iv_feed_detail_up = ((ImageView) hasViews.findViewById(R.id.iv_feed_detail_up));
        tv_feed_detail_content = ((TextView) hasViews.findViewById(R.id.tv_feed_detail_content));
        iv_feed_detail_photo_first = ((ImageView) hasViews.findViewById(R.id.iv_feed_detail_photo_first));
        iv_feed_detail_play_video = ((ImageView) hasViews.findViewById(R.id.iv_feed_detail_play_video));
        ll_feed_detail_share = ((LinearLayout) hasViews.findViewById(R.id.ll_feed_detail_share));
        tv_feed_owner_name = ((TextView) hasViews.findViewById(R.id.tv_feed_owner_name));
        ll_feed_detail_user = ((LinearLayout) hasViews.findViewById(R.id.ll_feed_detail_user));
        ll_feed_detail_comment = ((LinearLayout) hasViews.findViewById(R.id.ll_feed_detail_comment));
        sv_feed_detail = ((ScrollView) hasViews.findViewById(R.id.sv_feed_detail));
        iv_feed_owner_headicon = ((ImageView) hasViews.findViewById(R.id.iv_feed_owner_headicon));
        ll_feed_detail_up = ((LinearLayout) hasViews.findViewById(R.id.ll_feed_detail_up));
        iv_feed_detail_play_voice = ((ImageView) hasViews.findViewById(R.id.iv_feed_detail_play_voice));
        rl_feed_detail_video = ((RelativeLayout) hasViews.findViewById(R.id.rl_feed_detail_video));
        ll_feed_detail_voice = ((LinearLayout) hasViews.findViewById(R.id.ll_feed_detail_voice));
        rl_feed_detail_photo = ((RelativeLayout) hasViews.findViewById(R.id.rl_feed_detail_photo));
        iv_feed_detail_video = ((ImageView) hasViews.findViewById(R.id.iv_feed_detail_video));
        ll_up_and_comments = ((LinearLayout) hasViews.findViewById(R.id.ll_up_and_comments));
        tv_feed_detail_time = ((TextView) hasViews.findViewById(R.id.tv_feed_detail_time));
        ll_feed_detail_more = ((LinearLayout) hasViews.findViewById(R.id.ll_feed_detail_more));
        cgv_detail_photos = ((NineGridlayout) hasViews.findViewById(R.id.cgv_detail_photos));
        ll_up = ((LinearLayout) hasViews.findViewById(R.id.ll_up));
        tv_feed_detail_location = ((TextView) hasViews.findViewById(R.id.tv_feed_detail_location));
        tv_feed_detail_record_time = ((TextView) hasViews.findViewById(R.id.tv_feed_detail_record_time));
        title_bar = ((TitleBar) hasViews.findViewById(R.id.title_bar));
        ll_feed_detail = ((LinearLayout) hasViews.findViewById(R.id.ll_feed_detail));
        tv_up_username = ((TextView) hasViews.findViewById(R.id.tv_up_username));
        ll_feed_detail_location = ((LinearLayout) hasViews.findViewById(R.id.ll_feed_detail_location));
        tv_feed_detail_comment_count = ((TextView) hasViews.findViewById(R.id.tv_feed_detail_comment_count));
        tv_feed_detail_delete = ((TextView) hasViews.findViewById(R.id.tv_feed_detail_delete));
        iv_feed_detail_collect = ((ImageView) hasViews.findViewById(R.id.iv_feed_detail_collect));
        ll_feed_detail_collect = ((LinearLayout) hasViews.findViewById(R.id.ll_feed_detail_collect));
        ll_comments = ((LinearLayout) hasViews.findViewById(R.id.ll_comments));
        clv_feed_detail_comments = ((CustomListView) hasViews.findViewById(R.id.clv_feed_detail_comments));
        tv_feed_detail_up_count = ((TextView) hasViews.findViewById(R.id.tv_feed_detail_up_count));
        {
            // Each block below looks the view up again and attaches a handler only if it exists,
            // so a layout without that id just has no handler.
            View view = hasViews.findViewById(R.id.tv_feed_detail_delete);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FeedDetailActivity_.this.deleteFeed();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_feed_detail_photo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FeedDetailActivity_.this.lookAllImage();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_feed_detail_share);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FeedDetailActivity_.this.share();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_feed_detail_more);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FeedDetailActivity_.this.clickMoreMenu();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_feed_detail_up);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FeedDetailActivity_.this.upOrUnupFeed();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_feed_detail_play_video);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FeedDetailActivity_.this.playVideo();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_feed_owner_headicon);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FeedDetailActivity_.this.iv_feed_owner_headicon();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_feed_detail_comment);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FeedDetailActivity_.this.goComment();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_feed_detail_play_voice);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FeedDetailActivity_.this.playOrStopVoice();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_feed_detail_collect);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FeedDetailActivity_.this.collectOrUncollectFeed();
                    }

                }
                );
            }
        }
        {
            // The comment list is wired by item position, not by item id, so CommentsItemClick
            // receives the row index within the adapter.
            AdapterView<?> adapterView = ((AdapterView<?>) hasViews.findViewById(R.id.clv_feed_detail_comments));
            if (adapterView!= null) {
                adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // With a header view the position also counts the header, so position 0
                        // may not be the first comment.
                        FeedDetailActivity_.this.CommentsItemClick(position);
                    }

                }
                );
            }
        }
        // Runs after all fields and handlers are set, so the base class's setup can use any of
        // them.
        AfterViews();
    }

    @Override
    public void showToast(final String msg) {
        // msg is captured as final and read when the runnable runs; the toast is shown later, on
        // the UI thread, whatever thread called this.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedDetailActivity_.super.showToast(msg);
            }
        });
    }

    @Override
    public void showDeleteDialog() {
        // Posting makes the dialog safe to request from a worker thread; it appears only once the
        // current UI message has finished.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedDetailActivity_.super.showDeleteDialog();
            }
        });
    }

    @Override
    public void refershShowCommentList() {
        // Refreshing through the handler serializes list updates with other posted UI work, in
        // posting order.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedDetailActivity_.super.refershShowCommentList();
            }
        });
    }

    @Override
    public void showUpUsernameList() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedDetailActivity_.super.showUpUsernameList();
            }
        });
    }

    /**
     * The share URL is captured at call time and passed unchanged to the base implementation when
     * the posted runnable runs.
     */
    @Override
    public void showShareDialog(final String wxUrl) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedDetailActivity_.super.showShareDialog(wxUrl);
            }
        });
    }

    @Override
    public void initScreen() {
        // initScreen is deferred too, so its base implementation runs on a later main-thread
        // message rather than inline where it is called.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedDetailActivity_.super.initScreen();
            }
        });
    }

    /**
     * Remembers at most one fragment, according to the constructor used, so startForResult knows
     * which component to launch from.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FeedDetailActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FeedDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The builder's context comes from getActivity at construction; an unattached fragment
            // gives a null context.
            super(fragment.getActivity(), FeedDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FeedDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Support fragment first, then framework fragment, else the context path of the parent
            // builder; this decides which onActivityResult gets requestCode back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

    }

}
