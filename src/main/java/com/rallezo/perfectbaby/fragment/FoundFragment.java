/*
 * Provides an app-centre page of entries that open other screens. Four entries open
 * BrowserActivity with a fixed URL constant and a type. The square entry opens SquareActivity
 * directly. The movement entry first checks the last logged-in user and, if there is none or that
 * user is logged out, shows a dialog. The dialog's buttons come back through mHandler, which opens
 * the login or registration screen.
 */
package com.rallezo.perfectbaby.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.rallezo.perfectbaby.BrowserActivity;
import com.rallezo.perfectbaby.LoginActivity;
import com.rallezo.perfectbaby.MovementActivity;
import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.RegisterActivity;
import com.rallezo.perfectbaby.SquareActivity;
import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.CustomAlertDialog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 应用中心页面
 *
 */
@EFragment(R.layout.fragment_found)
public class FoundFragment
        extends Fragment
{

    /**
     * Injected by AndroidAnnotations and used only to look up the last logged-in user.
     */
    @Bean
    UserModeDB userDB;

    @ViewById
    LinearLayout ll_activity, ll_square, ll_nowborn_knowledge, ll_parenting_guide, ll_movement, ll_parenting_comics;

    public static FoundFragment getFragment(Context mContext) {

        // Returns the FoundFragment_ subclass so injection and click bindings apply. The context
        // argument goes unread.
        FoundFragment fragement = new FoundFragment_();
        return fragement;
    }

    /**
     * Receives the login dialog's button results: GO_LOGINING opens login and GO_REGISTER opens
     * registration.
     * Other codes only reach the default handling.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == Constant.GO_LOGINING) {
                Intent i = LoginActivity.getIntent(getActivity(), LoginActivity.form_homeAcitivity);
                startActivity(i);
            }
            else if (msg.what == Constant.GO_REGISTER) {
                Intent i = RegisterActivity.getIntent(getActivity(), RegisterActivity.form_other);
                startActivity(i);
            }
            // The base handleMessage runs after both branches and for every other code.
            super.handleMessage(msg);
        };
    };

    @Click(R.id.ll_movement)
    protected void goMovement() {

        UserMode user = userDB.getLastLoginUser();
        // A missing user and a user who is not logged in both lead to the dialog, and the method
        // returns without opening the movement screen.
        if (user == null || !user.isLogin()) {
            showGoLoginAlertDialog();
            return;
        }

        Intent i = MovementActivity.getIntent(getActivity());
        startActivity(i);
    }

    protected void showGoLoginAlertDialog() {

        // Passing mHandler makes the dialog's two buttons arrive as the GO_LOGINING and
        // GO_REGISTER messages handled above.
        CustomAlertDialog alertDialog = new CustomAlertDialog(getActivity(), "注册登录，记录我和宝宝每一天", CustomAlertDialog.SHOW_GO_LOGINE, null, null, "注册", "已有账号，去登录", mHandler);
        alertDialog.show();
    }

    @Click(R.id.ll_parenting_comics)
    protected void lookComics() {
        String url = Constant.NEWBORN_COMICS;
        int type = BrowserActivity.TYPE_COMICS;
        goBrowserActivity(url, type);
    }

    @Click(R.id.ll_activity)
    protected void systemActivity() {
        String url = Constant.SYSTEM_ACTION;
        int type = BrowserActivity.TYPE_ACTION;
        goBrowserActivity(url, type);
    }

    @Click(R.id.ll_parenting_guide)
    protected void lookParentingGuide() {
        String url = Constant.NEWBORN_GUIDE;
        int type = BrowserActivity.TYPE_NEWBORN_GUIDE;
        goBrowserActivity(url, type);
    }

    @Click(R.id.ll_nowborn_knowledge)
    protected void lookNewbornKnowledge() {
        String url = Constant.NEWBORN_KNOWLEDGE;
        int type = BrowserActivity.TYPE_NEWBORN_KNOWLEDGE;
        goBrowserActivity(url, type);
    }

    @Click(R.id.ll_square)
    protected void lookSquare() {
        Intent i = SquareActivity.getIntent(getActivity());
        startActivity(i);
    }

    /**
     * Shared by the four web entries; each differs only in the URL constant and the
     * BrowserActivity type passed here.
     */
    private void goBrowserActivity(String url, int type) {
        Intent i = BrowserActivity.getIntent(getActivity(), url, type);
        startActivity(i);
    }
}
