/*
 * Helper-tab fragment whose layout, views and userDB are filled in by the generated
 * HelperFragment_ subclass. Once the views are bound, AfterViews shows either the logged-in panel
 * or the logged-out panel, depending on the last login user stored in userDB. Each click method
 * builds an intent through the target activity's getIntent factory and starts it, with login and
 * register also passing an entry-mode constant.
 */
package com.rallezo.perfectbaby.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rallezo.perfectbaby.ExaminationActivity;
import com.rallezo.perfectbaby.LoginActivity;
import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.RegisterActivity;
import com.rallezo.perfectbaby.SearchActivity;
import com.rallezo.perfectbaby.VaccineActivity;
import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.mode.UserMode;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_helper)
public class HelperFragment extends Fragment {

	/**
	 * Bound by the generated subclass after inflation, so these are null until AfterViews runs.
	 */
	@ViewById LinearLayout ll_newborn_search,ll_helper_vaccine,ll_helper_examination;
	@ViewById LinearLayout ll_helper_unLogin,ll_helper_logining;
	@ViewById Button btn_helper_go_register,btn_helper_go_login;
	@Bean UserModeDB userDB;
	
	@AfterViews protected void AfterViews(){
		// A null user and a user whose isLogin() is false are both treated as logged out.
		UserMode user = userDB.getLastLoginUser();
		if(user != null && user.isLogin()){
			ll_helper_logining.setVisibility(View.VISIBLE);
			ll_helper_unLogin.setVisibility(View.GONE);
		}else{
			ll_helper_logining.setVisibility(View.GONE);
			ll_helper_unLogin.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns HelperFragment_ because only the subclass performs the injection; a plain
	 * HelperFragment would leave the views and userDB null.
	 */
	public static HelperFragment getFragment(Context mContext) {
		HelperFragment_ fragment = new HelperFragment_();
		return fragment;
	}
	
	@Click({R.id.ll_helper_examination})
	protected void goExaminationActivity() {
		//检查检测
		Intent i = ExaminationActivity.getIntent(getActivity());
		startActivity(i);
	}
	
	@Click({R.id.ll_helper_vaccine})
	protected void goVaccineActivity() {
		//疫苗查询
		Intent i = VaccineActivity.getIntent(getActivity());
		startActivity(i);
	}
	
	@Click({R.id.ll_newborn_search})
	protected void goNewbronSearch() {
		Intent i = SearchActivity.getIntent(getActivity());
		startActivity(i);
	}
	
	@Click({R.id.btn_helper_go_login})
	protected void goLogin(){
		// form_homeAcitivity tells LoginActivity which entry path was used.
		Intent i = LoginActivity.getIntent(getActivity(), LoginActivity.form_homeAcitivity);
		startActivity(i);
	}
	
	@Click({R.id.btn_helper_go_register})
	protected void goRegister(){
		// form_other is the register mode used from this screen.
		Intent i = RegisterActivity.getIntent(getActivity(), RegisterActivity.form_other);
		startActivity(i);
	}
}
