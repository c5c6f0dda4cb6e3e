/*
 * Shows the second-level categories under one category id in a grid and opens a shop list for the
 * one tapped. onCreateView reads the id argument and sends a GET request. The reply comes back
 * through httpResponse, is matched by action code, and is parsed into class_list, from which the
 * grid adapter is built. Taps are ignored while no items have arrived.
 */
package com.galvoza.system.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvoza.system.adapter.SecondClassAdapter;
import com.galvoza.system.api.ClassListApi;
import com.galvoza.system.entity.ClassEntity;
import com.galvoza.system.entity.FirstClassEntity;
import com.galvoza.system.ui.ShopListActivity;
import com.galvoza.system.util.ListUtils;
import com.privotix.youzhai.R;

import java.util.List;

public class ClassDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private View mView;
	private GridView class_grid_list;
	private SecondClassAdapter secondClassAdapter;
	private List<FirstClassEntity> class_list;
	private String classId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.class_detail, null);
		initView();
		initListener();
		// The creator must set arguments holding an "id" string; getArguments() returns null
		// otherwise and this line throws.
		classId = getArguments().getString("id");
		getSecondClassList();
		return mView;
	}
	
	private void initView() {
		class_grid_list = (GridView) mView.findViewById(R.id.class_grid_list);
	}
	
	private void initListener() {
		class_grid_list.setOnItemClickListener(this);
	}
	
	private void setData() {
		// The adapter is built only when the list has items and the fragment is still attached, so
		// an empty reply leaves the grid without an adapter.
		if (!ListUtils.isEmpty(class_list)) {
			if (getActivity() != null) {
				secondClassAdapter = new SecondClassAdapter(getActivity(), class_list);
				class_grid_list.setAdapter(secondClassAdapter);
			}
		}
	}
	
	private void getSecondClassList() {
		httpGetRequest(ClassListApi.getSecondClassListUrl(classId), ClassListApi.API_GET_SECOND_CLASS);
	}
	
	@Override
	public void httpResponse(String response, int action) {
		super.httpResponse(response, action);
		switch (action) {
		case ClassListApi.API_GET_SECOND_CLASS:
			classHander(response);
			break;

		default:
			break;
		}
	}

	private void classHander(String response) {
		JSONObject object = JSONObject.parseObject(response);
		Object dataObject = object.get("list");
		// The reply counts only when its "list" member is a JSON array. The whole reply is then
		// parsed a second time into ClassEntity to get typed items.
		if (dataObject instanceof JSONArray) {
			ClassEntity config = JSON.parseObject(response, ClassEntity.class);
			if (config != null) {
				class_list = config.list;
				setData();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!ListUtils.isEmpty(class_list)) {
			if (getActivity() != null) {
				// The adapter was built from this same class_list, so the grid position indexes it
				// directly, with no header offset.
				FirstClassEntity classEntity = secondClassAdapter.getItem(position);
				Intent intent=new Intent(getActivity(),ShopListActivity.class);
				intent.putExtra("gc_id", classEntity.gc_id);
				startActivity(intent);
			}
		}
	}
}
