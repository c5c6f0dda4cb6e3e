/*
 * Settings screen with two actions: clearing cached images and locating the user. The location row
 * starts a location client, and its listener saves the province and address into configEntity,
 * stops the client and shows the address in a dialog. Later taps with a stored province reopen the
 * dialog instead of locating again. onDestroy stops any client still running once the screen goes
 * away.
 */
package com.galvoza.system.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.galvoza.system.util.CacheImgUtil;
import com.galvoza.system.util.ConfigUtil;
import com.galvoza.system.util.ToastUtil;
import com.privotix.youzhai.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 设置类
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

	/** 清理缓存组件 */
	private View rl_set_wipe_cache;
	/**我的位置*/
	private View rl_set_mylocation;
	/**位置显示*/
	private TextView myLocationStr;

	/**百度地图定位客户端*/
	private LocationClient mLocationClient;
	/**本次是否已发起过定位*/
	private Boolean locationRequested = false;

	/**经纬度*/
	private double mLatitude,mLongitude;
	/**地址*/
	private String address,province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_set);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// a location still on its way stops with the screen
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	// 初始化布局组件
	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("更多");
		setRightButton(false);
		rl_set_wipe_cache = findViewById(R.id.rl_set_wipe_cache);
		rl_set_mylocation = findViewById(R.id.rl_set_mylocation);
		myLocationStr = (TextView) findViewById(R.id.rl_mylocationStr);

		// A province saved by an earlier location fix is shown right away; if none is stored, the
		// layout's own text stays.
		if (configEntity.province != null && !"".equals(configEntity.province)) {
			myLocationStr.setText(configEntity.province);
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
		rl_set_wipe_cache.setOnClickListener(this);
		rl_set_mylocation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_set_mylocation:
				//我的位置
				if(configEntity.province != null && !"".equals(configEntity.province) && locationRequested){
					showLocationDialog();
				}else{
					showLoadingDialog();
					initLocation();
					// The flag is set whatever the outcome. If no province has been stored, the
					// next tap still starts a new fix because the province check fails.
					locationRequested =true;
				}
				break;
			case R.id.rl_set_wipe_cache:
			//清理缓存
				ToastUtil.showToast("正在清除...", this);
				// The image loader's disk and memory caches are cleared, then the app's own image
				// cache. After that the toast text changes and the toast is hidden after 700 ms.
				ImageLoader.getInstance().clearDiscCache();
				ImageLoader.getInstance().clearMemoryCache();
				CacheImgUtil.wipeCache();
				ToastUtil.setMessage("清除完成");
				ToastUtil.dismissDelay(700L);
				break;
			default :
				break;
		}
	}

	/**
	 * 初始化定位
	 */
	private void initLocation(){
		// 定位初始化
		mLocationClient = new LocationClient(this);
		MyLocationListener mLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mLocationListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		// bd09ll asks for latitude and longitude in the library's BD-09 coordinate system.
		// setIsNeedAddress lets getAddrStr and getProvince return values in the callback.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * 实现定位回调监听
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
			address = location.getAddrStr();
			province = location.getProvince();
			// The province and address are saved through ConfigUtil, so a later visit's initView
			// shows the province. showLocationDialog reads the address from configEntity, not from
			// these fields.
			configEntity.province = province;
			configEntity.address = address;
			ConfigUtil.saveConfig(getApplicationContext(), configEntity);

			// 停止定位服务
			mLocationClient.stop();
			// The client was stopped after this first result, so one fix is taken per tap. The
			// loading dialog opened in onClick closes before the address dialog appears.
			disMissDialog();
			showLocationDialog();
		}
	}

	/**
	 * 显示地址
	 */
	private void showLocationDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View dialogLayout = View.inflate(this, R.layout.item_set_location, null);
		// The custom view is set with zero spacing, and touching outside does not close the
		// dialog.
		dialog.setView(dialogLayout, 0, 0, 0, 0);
		dialog.setCanceledOnTouchOutside(false);

		TextView user_location = (TextView) dialogLayout.findViewById(R.id.use_location);
		user_location.setText(configEntity.address);
		Button sure = (Button) dialogLayout.findViewById(R.id.item_location_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The row text changes to the province only when the user confirms, so a new fix
				// shows in the row only after sure is pressed.
				myLocationStr.setText(configEntity.province);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
