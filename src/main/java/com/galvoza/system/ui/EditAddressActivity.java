/*
 * Lets the user create or edit a delivery address and choose its province, city and district
 * through a chain of server lookups. onCreate reads the "type" and "address" extras. setData then
 * either fills the form from the passed address (type 2) or starts a fresh AddressEntity. Tapping
 * the region field requests the top level with level 0; each httpResponse shows the names in a
 * dialog, and each pick stores the choice and requests the next level until level 2 sets the ids
 * and label. Saving posts the form, and httpOnSuccess closes the screen with RESULT_OK.
 */
package com.galvoza.system.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvoza.system.api.AddressApi;
import com.galvoza.system.entity.AddressEntity;
import com.galvoza.system.entity.RegionAddressEntity;
import com.galvoza.system.entity.RegionAddressList;
import com.galvoza.system.util.ListUtils;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

import java.util.List;

/**
 * 新增/编辑收货地址 (type 1 新增, type 2 编辑)
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

	private EditText edt_name, edt_phone, edt_address;
	private TextView tv_region;
	private Button btn_save;
	/**
	 * 2 means edit; any other value is treated as create by initView, setData and the choice of
	 * save URL.
	 */
	private int type;
	/**
	 * Supplies the ids sent on save. For edits it comes from the intent; otherwise setData
	 * replaces it with a new entity, so setData must run before any save.
	 */
	private AddressEntity address;
	/** 地区列表: 省 市 区 */
	private List<RegionAddressEntity> regionList;
	/** 已选的省 市 区 */
	private RegionAddressEntity[] regions = new RegionAddressEntity[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		// getExtras() must be non-null, so the starting intent has to carry a bundle.
		type = getIntent().getExtras().getInt("type");
		address = (AddressEntity) getIntent().getSerializableExtra("address");
		initView();
		initListener();
		setData();
	}

	private void initView() {
		initTopView();
		setLeftButton();
		setTitle(type == 2 ? "编辑地址" : "新增地址");
		setRightButton(false);
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_address = (EditText) findViewById(R.id.edt_address);
		tv_region = (TextView) findViewById(R.id.tv_region);
		btn_save = (Button) findViewById(R.id.btn_save);
	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
		tv_region.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	private void setData() {
		if (type == 2) {
			edt_name.setText(address.true_name);
			edt_phone.setText(address.mob_phone);
			tv_region.setText(address.area_info);
			edt_address.setText(address.address);
		} else {
			address = new AddressEntity();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_region:
			// Each tap restarts the chain at the top level with parent id "0" and level 0, and
			// later picks overwrite the earlier ones in regions.
			getRegionList("0", 0);
			break;
		case R.id.btn_save:
			String name = edt_name.getText().toString().trim();
			String phone = edt_phone.getText().toString().trim();
			String region = tv_region.getText().toString().trim();
			String street = edt_address.getText().toString().trim();
			// All four fields must be non-blank after trimming. The region text starts as
			// area_info for edits, so an edit can be saved without picking the region again.
			if (name.length() == 0 || phone.length() == 0 || region.length() == 0 || street.length() == 0) {
				Toast.makeText(this, "请将收货信息填写完整", Toast.LENGTH_SHORT).show();
				return;
			}
			RequestParams params = new RequestParams();
			params.put("key", configEntity.key);
			params.put("address_id", address.address_id);
			params.put("true_name", name);
			params.put("mob_phone", phone);
			// city_id and area_id change only when the user completes all three picks; otherwise
			// the entity's existing values are sent.
			params.put("city_id", address.city_id);
			params.put("area_id", address.area_id);
			params.put("area_info", region);
			params.put("address", street);
			// Action code 4 lies outside the region levels 0 to 2 that httpResponse uses as
			// indexes.
			httpPostRequest(type == 2 ? AddressApi.getEditAddressUrl() : AddressApi.getAddAddressUrl(), params, 4);
			break;
		}
	}

	/**
	 * 获取下级地区列表, action 0省 1市 2区
	 */
	private void getRegionList(String area_id, int level) {
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		params.put("area_id", area_id);
		httpPostRequest(AddressApi.getAreaListUrl(), params, level);
	}

	@Override
	public void httpResponse(String json, final int action) {
		super.httpResponse(json, action);
		// The action code is the region level (0, 1 or 2) and indexes regions. An empty or missing
		// list ends the chain without a dialog.
		regionList = JSON.parseObject(json, RegionAddressList.class).list;
		if (ListUtils.isEmpty(regionList)) {
			return;
		}
		String[] names = new String[regionList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = regionList.get(i).area_name;
		}
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				// Example: a pick in the level 1 dialog is stored in regions[1] and requests level
				// 2 with its area_id. The level 2 pick then writes both ids and joins the three
				// names with spaces.
				regions[action] = regionList.get(position);
				if (action < 2) {
					getRegionList(regions[action].area_id, action + 1);
				} else {
					address.city_id = regions[1].area_id;
					address.area_id = regions[2].area_id;
					tv_region.setText(regions[0].area_name + " " + regions[1].area_name + " " + regions[2].area_name);
				}
			}
		}).show();
	}

	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}
}
