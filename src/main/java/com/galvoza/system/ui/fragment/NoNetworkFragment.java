/*
 * Shows a no-network page with a retry button. The int "key" argument holds the tab index to
 * return to. A click asks MainActivity to show its loading dialog and select that tab again.
 */
package com.galvoza.system.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galvoza.system.ui.MainActivity;
import com.galvoza.system.util.ButtonClickUtil;
import com.privotix.youzhai.R;

public class NoNetworkFragment extends BaseFragment implements View.OnClickListener{

	private View mView;
	
	private Button btn_no_network;
	private int index;
	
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
		if(mView==null){
			mView = inflater.inflate(R.layout.no_network_page, container, false);
		}
		// The tab index comes from the arguments, so the fragment must be created with a bundle
		// holding an int under "key".
		index = getArguments().getInt("key");
		initView();
		initListener();
		return mView;
	}
	
	private void initView() {
		btn_no_network = (Button) mView.findViewById(R.id.btn_no_network);
	}

	private void initListener() {
		btn_no_network.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The static ButtonClickUtil.noNetworkState flag is set on the first accepted click. While
		// it stays true, later clicks do nothing, and this class never resets it.
		if(getActivity() != null && !ButtonClickUtil.noNetworkState){
			ButtonClickUtil.noNetworkState = true;
			((MainActivity)getActivity()).showLoadingDialog();
			switch (v.getId()) {
			case R.id.btn_no_network:
				((MainActivity) getActivity()).setTabSelection(index);
				break;
			default:
				break;
			}
		}
	}
}
