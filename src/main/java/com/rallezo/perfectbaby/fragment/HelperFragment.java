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
import com.blueware.agent.android.api.v2.TraceFieldInterface;
import com.blueware.agent.android.background.ApplicationStateMonitor;
import com.blueware.agent.android.instrumentation.Instrumented;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Instrumented @EFragment(R.layout.fragment_helper)
public class HelperFragment extends Fragment implements TraceFieldInterface{

	@ViewById LinearLayout ll_newborn_search,ll_helper_vaccine,ll_helper_examination;
	@ViewById LinearLayout ll_helper_unLogin,ll_helper_logining;
	@ViewById Button btn_helper_go_register,btn_helper_go_login;
	@Bean UserModeDB userDB;
	
	@AfterViews protected void AfterViews(){
		UserMode user = userDB.getLastLoginUser();
		if(user != null && user.isLogin()){
			ll_helper_logining.setVisibility(View.VISIBLE);
			ll_helper_unLogin.setVisibility(View.GONE);
		}else{
			ll_helper_logining.setVisibility(View.GONE);
			ll_helper_unLogin.setVisibility(View.VISIBLE);
		}
	}
	
	public static HelperFragment getFragment(Context mContext) {
		// Must return the generated subclass; a plain HelperFragment would get no layout, views or
		// userDB.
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
		Intent i = LoginActivity.getIntent(getActivity(), LoginActivity.form_homeAcitivity);
		startActivity(i);
	}
	
	@Click({R.id.btn_helper_go_register})
	protected void goRegister(){
		Intent i = RegisterActivity.getIntent(getActivity(), RegisterActivity.form_other);
		startActivity(i);
	}
	
	 /*** 
     * 监听启动和退出,区分应用程序是在前台使用还是后台使用 
     **/
	@Override  
	public void onStart() {  
	    // Every activityStarted here is matched by activityStopped in onStop, so the monitor's
	    // start and stop calls stay balanced.
	    super.onStart();  
	    ApplicationStateMonitor.getInstance().activityStarted();  
	}  
	  
	@Override  
	public void onStop() {  
	    super.onStop();  
	    ApplicationStateMonitor.getInstance().activityStopped();  
	}  
	  
}
