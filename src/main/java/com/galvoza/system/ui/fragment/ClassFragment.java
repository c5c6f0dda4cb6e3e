/*
 * Hosts the category screen. Its view is inflated once and reused, and on every view creation a
 * new LeftListFragment is put into the "left" container through the child fragment manager.
 */
package com.galvoza.system.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privotix.youzhai.R;

public class ClassFragment extends BaseFragment {

	private View mView;
	private FragmentTransaction transaction;
	private FragmentManager manager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.class_page, container, false);
		}
		// The child manager ties the nested list to this fragment rather than to the activity, and
		// it must be set before setData uses it.
		manager = getChildFragmentManager();
		initView();
		initListener();
		setData();
		return mView;
	}

	private void initView() {
	}

	private void initListener() {
	}
	
	private void setData() {
		transaction = manager.beginTransaction();
		LeftListFragment leftListFragment = new LeftListFragment();
		// replace, so that a view made again holds one list, not one more each time
		transaction.replace(R.id.left, leftListFragment, "left");
		transaction.commit();
	}

}
