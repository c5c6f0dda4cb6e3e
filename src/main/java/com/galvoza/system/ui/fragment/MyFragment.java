/*
 * Shows the account page, with a logged-out panel holding login and register buttons or a
 * logged-in panel of member figures, picked from the saved config's isLogin flag. On each resume
 * and each time the fragment is unhidden, it reloads the config and, when logged in, posts the
 * stored key to fetch member data. A successful reply fills the text views and saves the username
 * back into the config. A failed reply clears the login flag and switches to the logged-out panel.
 * Row clicks open the matching screens, and quit clears the flag, saves it and swaps the panels.
 */
package com.galvoza.system.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvoza.system.api.MemberApi;
import com.galvoza.system.entity.MemberEntity;
import com.galvoza.system.ui.CollectActivity;
import com.galvoza.system.ui.ForgetActivity;
import com.galvoza.system.ui.LoginActivity;
import com.galvoza.system.ui.ManagerAddressActivity;
import com.galvoza.system.ui.MemberLevelActivity;
import com.galvoza.system.ui.MyAccountActivity;
import com.galvoza.system.ui.MyOrderActivity;
import com.galvoza.system.ui.MyVoucherActivity;
import com.galvoza.system.ui.PointsExchangeActivity;
import com.galvoza.system.ui.PointsMallActivity;
import com.galvoza.system.ui.RegisterActivity;
import com.galvoza.system.util.CacheImgUtil;
import com.galvoza.system.util.ConfigUtil;
import com.galvoza.system.view.CircleImageView;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

import java.io.File;

public class MyFragment extends BaseFragment implements View.OnClickListener {

	private View mView;
	
	/**
	 * Clickable rows, each routed through onClick by its view id once initListener has registered
	 * it.
	 */
	private View rl_no_login, rl_after_login, rl_my_order, rl_my_collect,
			rl_my_address, rl_user_point, rl_my_account, rl_my_phone,
			rl_user_level, rl_my_exchange, rl_user_voucher, rl_my_history;
	private Button btn_register, btn_login, btn_quit;
	private TextView tv_user_name, tv_user_level, tv_user_point, tv_user_level_num, tv_user_voucher, tv_user_balance;
	private CircleImageView user_image;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in mView and reused when the view is created again, but
		// initView and initListener still run each time and bind the same widgets again.
		if(mView==null){
			mView = inflater.inflate(R.layout.my_page, container, false);
		}
		// initView must run before initListener, because initListener calls setOnClickListener on
		// the fields that initView fills.
		initView();
		initListener();
		return mView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// The config is reloaded rather than reused, so a login or logout made on another
			// screen while this fragment was hidden is picked up.
			configEntity = ConfigUtil.loadConfig(getActivity());
			if(configEntity.isLogin){
				getMember();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The config is reloaded here because the login screen may have changed the saved flag
		// since this fragment last ran.
		configEntity = ConfigUtil.loadConfig(getActivity());
		if(configEntity.isLogin){
			getMember();
		}
		// The panel is switched from the saved flag at once, before the member request returns. If
		// that request later fails, httpOnFail switches it back to the logged-out panel.
		setData();
		// The avatar is read from the cached icon file each time the fragment resumes. If no file
		// exists, the image view keeps whatever it showed before.
		File file = new File(CacheImgUtil.user_icon);		
		if (file.exists()) {
			String path = file.getAbsolutePath();
			Bitmap icon = BitmapFactory.decodeFile(path);
			user_image.setImageBitmap(icon);
		}
	}

	private void initView() {
		rl_no_login = mView.findViewById(R.id.rl_no_login);
		rl_after_login = mView.findViewById(R.id.rl_after_login);
		btn_register = (Button) mView.findViewById(R.id.btn_register);
		btn_login = (Button) mView.findViewById(R.id.btn_login);
		tv_user_name = (TextView) mView.findViewById(R.id.tv_user_name);
		tv_user_level = (TextView) mView.findViewById(R.id.tv_user_level);
		tv_user_point = (TextView) mView.findViewById(R.id.tv_user_point);
		tv_user_voucher = (TextView) mView.findViewById(R.id.tv_user_voucher);
		tv_user_balance = (TextView) mView.findViewById(R.id.tv_user_balance);
		user_image = (CircleImageView) mView.findViewById(R.id.img_user_icon);
		rl_my_order = mView.findViewById(R.id.rl_my_order);
		rl_my_collect = mView.findViewById(R.id.rl_my_collect);
		rl_my_address = mView.findViewById(R.id.rl_my_address);
		btn_quit = (Button) mView.findViewById(R.id.btn_quit);
		rl_user_level = mView.findViewById(R.id.rl_user_level);
		tv_user_level_num = (TextView) mView.findViewById(R.id.tv_user_level_num);
		rl_my_exchange = mView.findViewById(R.id.rl_my_exchange);
		rl_user_point = mView.findViewById(R.id.rl_user_point);
		rl_user_voucher = mView.findViewById(R.id.rl_user_voucher);
		rl_my_account = mView.findViewById(R.id.rl_my_account);
	}

	private void initListener() {
		btn_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		rl_my_address.setOnClickListener(this);
		rl_my_order.setOnClickListener(this);
		rl_my_collect.setOnClickListener(this);
		rl_my_account.setOnClickListener(this);
		btn_quit.setOnClickListener(this);
		rl_user_level.setOnClickListener(this);
		rl_my_exchange.setOnClickListener(this);
		rl_user_point.setOnClickListener(this);
		rl_user_voucher.setOnClickListener(this);
		user_image.setOnClickListener(this);
	}

	/**
	 * This is the only method that toggles the two panels. It reads configEntity, so that field
	 * must be loaded or updated before this is called.
	 */
	private void setData() {
		if (configEntity.isLogin) {
			rl_no_login.setVisibility(View.GONE);
			rl_after_login.setVisibility(View.VISIBLE);
		} else {
			rl_no_login.setVisibility(View.VISIBLE);
			rl_after_login.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Most rows open their screen whatever the login state. Only the points row rereads the
		// config and sends a logged-out user to the login screen instead.
		switch (v.getId()) {
		case R.id.btn_login:
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_register:
			Intent intent1 = new Intent(getActivity(), RegisterActivity.class);
			startActivity(intent1);
			break;
		case R.id.img_user_icon:
			Intent intentAccount = new Intent(getActivity(), MyAccountActivity.class);
			startActivity(intentAccount);
			break;
		case R.id.rl_user_level:
			Intent levelIntent = new Intent(getActivity(), MemberLevelActivity.class);
			startActivity(levelIntent);
			break;
		case R.id.rl_user_point:
			if (getActivity() != null) {
				configEntity = ConfigUtil.loadConfig(getActivity());
				if (configEntity.isLogin) {
					startActivity(new Intent(getActivity(), PointsMallActivity.class));
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
			break;
		case R.id.rl_user_voucher:
			startActivity(new Intent(getActivity(), MyVoucherActivity.class));
			break;
		case R.id.rl_my_order:
			Intent orderIntent = new Intent(getActivity(), MyOrderActivity.class);
			startActivity(orderIntent);
			break;
		case R.id.rl_my_exchange:
			Intent exchangeIntent = new Intent(getActivity(), PointsExchangeActivity.class);
			startActivity(exchangeIntent);
			break;
			case R.id.rl_my_collect:
			Intent collectIntent=new Intent(getActivity(), CollectActivity.class);
			startActivity(collectIntent);
			break;
		case R.id.rl_my_address:
			Intent addressIntent = new Intent(getActivity(), ManagerAddressActivity.class);
			addressIntent.putExtra("addressId", "-1");
			startActivity(addressIntent);
			break;
		case R.id.rl_my_account:
			Intent safeIntent = new Intent(getActivity(), ForgetActivity.class);
			startActivity(safeIntent);
			break;
		case R.id.btn_quit:
			// Logout only clears the flag and saves the config. The key and username stay stored,
			// and the member text views keep their values but are hidden with the logged-in panel.
			configEntity.isLogin = false;
			ConfigUtil.saveConfig(getActivity(), configEntity);
			setData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The reply comes back through httpResponse or httpOnFail, tagged with the action code
	 * API_MEMBER.
	 */
	private void getMember() {
		httpPostRequest(MemberApi.getMemberUrl(), getRequestParams(), MemberApi.API_MEMBER);
	}

	/**
	 * The only parameter is the stored login key, which the member endpoint uses to identify the
	 * user.
	 */
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		return params;
	}
	
	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		// Replies are routed by the action code given when the request was sent. Any other code is
		// ignored here after the base class has handled it.
		switch (action) {
		case MemberApi.API_MEMBER:
			MemberHander(json);
			break;
		default:
			break;
		}
	}

	@Override
	public void httpOnFail(int action) {
		super.httpOnFail(action);
		switch (action) {
			case MemberApi.API_MEMBER:
				// The callback may arrive after the fragment is detached, when getActivity() is
				// null. In that case nothing is saved and the panels are left as they are.
				if(getActivity() != null){
					// Any failure of the member request is treated as the login having lapsed, so
					// the flag is cleared and persisted.
					configEntity.isLogin = false;
					ConfigUtil.saveConfig(getActivity(), configEntity);
					setData();
				}
				break;
			default:
				break;
		}
	}
	
	private void MemberHander(String json) {
		// fastjson maps the reply onto MemberEntity. A null result, for example from an empty
		// body, leaves every view and the config untouched.
		MemberEntity memberEntity = JSON.parseObject(json, MemberEntity.class);
		if (memberEntity != null) {
			tv_user_name.setText(memberEntity.username);
			tv_user_point.setText(memberEntity.point);
			tv_user_balance.setText(memberEntity.predepoit);
			tv_user_voucher.setText(memberEntity.vouchercounts);
            tv_user_level_num.setText(memberEntity.member_grade);
			if(getActivity() != null){
				// The username is written to the saved config only while attached, since
				// saveConfig needs the activity as its context.
				configEntity.username = memberEntity.username;
				ConfigUtil.saveConfig(getActivity(), configEntity);
			}
		}
	}
}
