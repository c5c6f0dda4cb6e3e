/*
 * Builds and runs the shop's home screen: a top ad carousel, eleven fixed ad slots, eight menu
 * tiles and a grid of goods. onCreateView inflates the layout once, binds the views, shows static
 * tile art and cached ad images, then sends three GET requests: update info, home ads and the
 * first page of goods. httpResponse routes each reply by its action code; the home reply replaces
 * the home1..home4 lists and setData draws them, while goods go to the base class's appendData. Ad
 * and tile clicks read the entry at a fixed index of those lists and pass its adv_pic_url to
 * divide, which opens a screen chosen by a two-character prefix. Before the home reply arrives,
 * the lists are the empty ones set at construction.
 */
package com.galvoza.system.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galvoza.system.adapter.ShopGridListAdapter;
import com.galvoza.system.adapter.TopOneAdapter;
import com.galvoza.system.api.CartApi;
import com.galvoza.system.api.HomeApi;
import com.galvoza.system.api.ShopListApi;
import com.galvoza.system.api.UpdateDataApi;
import com.galvoza.system.entity.HomeAdv;
import com.galvoza.system.entity.HomeEntity;
import com.galvoza.system.entity.ShopEntity;
import com.galvoza.system.entity.ShopList;
import com.galvoza.system.entity.TopInfo;
import com.galvoza.system.entity.UIApplication;
import com.galvoza.system.entity.UpdateDataEntity;
import com.galvoza.system.ui.GrouponActivity;
import com.galvoza.system.ui.KuaiDiActivity;
import com.galvoza.system.ui.LimitedTimeSalesActivity;
import com.galvoza.system.ui.LoginActivity;
import com.galvoza.system.ui.MainActivity;
import com.galvoza.system.ui.PointsMallActivity;
import com.galvoza.system.ui.ShopDetailActivity;
import com.galvoza.system.ui.ShopListActivity;
import com.galvoza.system.util.AsynImageUtil;
import com.galvoza.system.util.CacheImgUtil;
import com.galvoza.system.util.CheckUpdateAsyncTask;
import com.galvoza.system.util.ConfigUtil;
import com.galvoza.system.util.ListUtils;
import com.galvoza.system.view.AutoScrollViewPager;
import com.galvoza.system.view.MyGridView;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 */
public class HomePageFragment extends
		AbsScrollViewLoadMoreFragment<ShopEntity> implements
		View.OnClickListener, ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener,
		ShopGridListAdapter.onCartClickListener ,TopOneAdapter.OnModelClickListener{

	/**
	 * One dot per carousel ad; setData creates the array at the ad count before initIndicator
	 * fills it, and onPageSelected walks it.
	 */
	private ImageView[] indicators = null;

	/**
	 * 顶部广告轮播Adapter
	 */
	private TopOneAdapter mAdAdapter;

	/**
	 * Kept across onCreateView calls so the layout is inflated only on the first call; later calls
	 * bind and load again on the same view.
	 */
	private View mView;

	private MyGridView shop_detail_grid;
	
	/**
	 * Last parsed home reply; its four lists are copied into home1..home4.
	 */
	private HomeEntity homeEntity;
	
	/**
	 * Carousel ads, turned into TopInfo pages in setData and used for the modulo in
	 * onPageSelected.
	 */
	public List<HomeAdv> home1 = new ArrayList<HomeAdv>();
	/**
	 * Targets for menu tiles 1, 2 and 4, read by index 0, 1 and 3 in onClick.
	 */
	public List<HomeAdv> home2 = new ArrayList<HomeAdv>();
	/**
	 * Nine ad entries; index 0..8 map in order to img_adv_1, 2, 3, 6, 7, 8, 9, 10, 11 and to the
	 * matching tv_adv_* click views.
	 */
	public List<HomeAdv> home3 = new ArrayList<HomeAdv>();
	/**
	 * Two ad entries: index 0 drives img_adv_4 and index 1 drives img_adv_5.
	 */
	public List<HomeAdv> home4 = new ArrayList<HomeAdv>();
	
	private PullToRefreshScrollView mPullToRefreshScrollView;
	
	/**
	 * img_ads_pager is the static placeholder shown until carousel data arrives.
	 */
	private ImageView img_ads_pager,img_adv_1,img_adv_2,img_adv_3,img_adv_4,
	img_adv_5,img_adv_6,img_adv_7,img_adv_8,img_adv_9,img_adv_10,img_adv_11,
	img_main_1,img_main_2,img_main_3,img_main_4,
	img_main_5,img_main_6,img_main_7,img_main_8;

	/**
	 * Click targets; for the home3 slots the clicks land on these views, not on the images, while
	 * img_adv_4 and img_adv_5 take their own clicks.
	 */
	private View tv_adv_1,tv_adv_2,tv_adv_3,tv_adv_6,tv_adv_7,tv_adv_8,tv_adv_9,
	tv_adv_10,tv_adv_11,main_item_1,main_item_2,main_item_3,main_item_4,
	main_item_5,main_item_6,main_item_7,main_item_8,rl_main_pager;

	private TextView tv_main_1,tv_main_2,tv_main_3,tv_main_4,
	tv_main_5,tv_main_6,tv_main_7,tv_main_8;
	
	private AutoScrollViewPager main_pager;

	/**下标点图片*/
	private LinearLayout indicatorLayout;

	public UIApplication application;

	private ImageLoader imageLoader = ImageLoader.getInstance();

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

		// Inflating only when mView is null lets the fragment reuse the view it built before.
		if (mView == null) {
			mView = inflater.inflate(R.layout.home_page, container, false);
		}
		
		// Needed by onClick, which calls setValue("0") on every click.
		application = (UIApplication) getActivity().getApplication();
		
		// configEntity is inherited; it is loaded here and reloaded before login checks in onClick
		// and addCart.
		configEntity = ConfigUtil.loadConfig(getActivity());

		// initView must run before initListener: initView calls initViewData, which creates
		// mAdapter, and initListener casts that adapter.
		initView();
		
		initListener();
		
		getUpdateData();
		
		getHome();
		
		// Loads the goods page that mPager points at; the base class appends the reply through
		// appendData.
		loadData();

		return mView;
	}

	private void initView() {
		img_ads_pager = (ImageView) mView.findViewById(R.id.img_ads_pager);
		rl_main_pager = mView.findViewById(R.id.rl_main_pager);
		main_pager = (AutoScrollViewPager) mView.findViewById(R.id.main_pager);
		shop_detail_grid = (MyGridView) mView.findViewById(R.id.shop_detail_grid);
		mPullToRefreshScrollView = (PullToRefreshScrollView) mView
				.findViewById(R.id.home_shop_detail_scroll);
		
		tv_adv_1 = mView.findViewById(R.id.tv_adv_1);
		tv_adv_2 = mView.findViewById(R.id.tv_adv_2);
		tv_adv_3 = mView.findViewById(R.id.tv_adv_3);
		tv_adv_6 = mView.findViewById(R.id.tv_adv_6);
		tv_adv_7 = mView.findViewById(R.id.tv_adv_7);
		tv_adv_8 = mView.findViewById(R.id.tv_adv_8);
		tv_adv_9 = mView.findViewById(R.id.tv_adv_9);
		tv_adv_10 = mView.findViewById(R.id.tv_adv_10);
		tv_adv_11 = mView.findViewById(R.id.tv_adv_11);
		
		img_adv_1 = (ImageView) mView.findViewById(R.id.img_adv_1);
		img_adv_2 = (ImageView) mView.findViewById(R.id.img_adv_2);
		img_adv_3 = (ImageView) mView.findViewById(R.id.img_adv_3);
		img_adv_4 = (ImageView) mView.findViewById(R.id.img_adv_4);
		img_adv_5 = (ImageView) mView.findViewById(R.id.img_adv_5);
		img_adv_6 = (ImageView) mView.findViewById(R.id.img_adv_6);
		img_adv_7 = (ImageView) mView.findViewById(R.id.img_adv_7);
		img_adv_8 = (ImageView) mView.findViewById(R.id.img_adv_8);
		img_adv_9 = (ImageView) mView.findViewById(R.id.img_adv_9);
		img_adv_10 = (ImageView) mView.findViewById(R.id.img_adv_10);
		img_adv_11 = (ImageView) mView.findViewById(R.id.img_adv_11);
		
		main_item_1 = mView.findViewById(R.id.main_item_1);
		// Each menu item holds its own img_main and tv_main, so the lookup is made inside the
		// item, not the whole layout.
		img_main_1 = (ImageView) main_item_1.findViewById(R.id.img_main);
		tv_main_1 = (TextView) main_item_1.findViewById(R.id.tv_main);
		
		main_item_2 = mView.findViewById(R.id.main_item_2);
		img_main_2 = (ImageView) main_item_2.findViewById(R.id.img_main);
		tv_main_2 = (TextView) main_item_2.findViewById(R.id.tv_main);
		
		main_item_3 = mView.findViewById(R.id.main_item_3);
		img_main_3 = (ImageView) main_item_3.findViewById(R.id.img_main);
		tv_main_3 = (TextView) main_item_3.findViewById(R.id.tv_main);
		
		main_item_4 = mView.findViewById(R.id.main_item_4);
		img_main_4 = (ImageView) main_item_4.findViewById(R.id.img_main);
		tv_main_4 = (TextView) main_item_4.findViewById(R.id.tv_main);
		
		main_item_5 = mView.findViewById(R.id.main_item_5);
		img_main_5 = (ImageView) main_item_5.findViewById(R.id.img_main);
		tv_main_5 = (TextView) main_item_5.findViewById(R.id.tv_main);
		
		main_item_6 = mView.findViewById(R.id.main_item_6);
		img_main_6 = (ImageView) main_item_6.findViewById(R.id.img_main);
		tv_main_6 = (TextView) main_item_6.findViewById(R.id.tv_main);
		
		main_item_7 = mView.findViewById(R.id.main_item_7);
		img_main_7 = (ImageView) main_item_7.findViewById(R.id.img_main);
		tv_main_7 = (TextView) main_item_7.findViewById(R.id.tv_main);
		
		main_item_8 = mView.findViewById(R.id.main_item_8);
		img_main_8 = (ImageView) main_item_8.findViewById(R.id.img_main);
		tv_main_8 = (TextView) main_item_8.findViewById(R.id.tv_main);
		
		indicatorLayout = (LinearLayout) mView.findViewById(R.id.indicator);

		// Fills tiles and cached images right after binding, so the page is not blank while
		// requests are pending.
		initViewData();
	}

	private void initListener() {
		main_pager.setOnPageChangeListener(this);
		
		img_ads_pager.setOnClickListener(this);
		tv_adv_1.setOnClickListener(this);
		tv_adv_2.setOnClickListener(this);
		tv_adv_3.setOnClickListener(this);
		tv_adv_6.setOnClickListener(this);
		tv_adv_7.setOnClickListener(this);
		tv_adv_8.setOnClickListener(this);
		tv_adv_9.setOnClickListener(this);
		tv_adv_10.setOnClickListener(this);
		tv_adv_11.setOnClickListener(this);
		img_adv_4.setOnClickListener(this);
		img_adv_5.setOnClickListener(this);
		main_item_1.setOnClickListener(this);
		main_item_2.setOnClickListener(this);
		main_item_3.setOnClickListener(this);
		main_item_4.setOnClickListener(this);
		main_item_5.setOnClickListener(this);
		main_item_6.setOnClickListener(this);
		main_item_7.setOnClickListener(this);
		main_item_8.setOnClickListener(this);
		mPullToRefreshScrollView.setOnRefreshListener(this);
		mPullToRefreshScrollView.setScrollingWhileRefreshingEnabled(true);
		shop_detail_grid.setOnItemClickListener(this);
		((ShopGridListAdapter) mAdapter).setOnCheckedChanged(this);
	}

	private void initViewData() {
		img_main_1.setBackgroundResource(R.drawable.indexmenu1);
		tv_main_1.setText(R.string.indextext1);
		
		img_main_2.setBackgroundResource(R.drawable.indexmenu2);
		tv_main_2.setText(R.string.indextext2);
		
		img_main_3.setBackgroundResource(R.drawable.indexmenu3);
		tv_main_3.setText(R.string.indextext3);
		
		img_main_4.setBackgroundResource(R.drawable.indexmenu4);
		tv_main_4.setText(R.string.indextext4);
		
		img_main_5.setBackgroundResource(R.drawable.indexmenu5);
		tv_main_5.setText(R.string.indextext5);
		
		img_main_6.setBackgroundResource(R.drawable.indexmenu6);
		tv_main_6.setText(R.string.indextext6);
		
		img_main_7.setBackgroundResource(R.drawable.indexmenu7);
		tv_main_7.setText(R.string.indextext7);
		
		img_main_8.setBackgroundResource(R.drawable.indexmenu8);
		tv_main_8.setText(R.string.indextext8);
		// Starts with no goods; rows arrive later through appendData from shopHander.
		mAdapter = new ShopGridListAdapter(null, getActivity());
		shop_detail_grid.setAdapter(mAdapter);
		
		// Shows images saved on disk from an earlier run; setData replaces them when the network
		// reply comes.
		if(getActivity() != null){
			setCacheImg(img_ads_pager,CacheImgUtil.adv_top);
			setCacheImg(img_adv_1,CacheImgUtil.adv1);
			setCacheImg(img_adv_2,CacheImgUtil.adv2);
			setCacheImg(img_adv_3,CacheImgUtil.adv3);
			setCacheImg(img_adv_4,CacheImgUtil.adv4);
			setCacheImg(img_adv_5,CacheImgUtil.adv5);
			setCacheImg(img_adv_6,CacheImgUtil.adv6);
			setCacheImg(img_adv_7,CacheImgUtil.adv7);
			setCacheImg(img_adv_8,CacheImgUtil.adv8);
			setCacheImg(img_adv_9,CacheImgUtil.adv9);
			setCacheImg(img_adv_10,CacheImgUtil.adv10);
			setCacheImg(img_adv_11,CacheImgUtil.adv11);
		}
	}
	
	/**
	 * 采用提前缓存的图片
	 */
	private void setCacheImg(ImageView imgView, String cache) {
		// The path constant here is the same one handed to the display listener in setData for the
		// matching slot.
		File f = new File(cache);
		if (f.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(cache);
			imgView.setImageBitmap(bitmap);
		} else {
			// With no cached file the slot gets a plain white background as placeholder.
			imgView.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * ************************************广告轮播************************
	 */

	private void initIndicator() {
		// Drops dots from any earlier call so a second setData does not stack them.
		indicatorLayout.removeAllViews();
		for (int i = 0; i < indicators.length; i++) {
			// If the fragment has lost its activity the loop stops early, leaving later slots of
			// indicators unset.
			if(getActivity() == null){
				return;
			}
			indicators[i] = new ImageView(getActivity());
			// The first dot starts highlighted because setData starts the pager on an item that
			// maps to dot 0.
			if (i == 0) {
				indicators[i].setBackgroundResource(R.drawable.indicators_right_now);
			} else {
				indicators[i].setBackgroundResource(R.drawable.indicators_default);
			}
			indicatorLayout.addView(indicators[i]);
			/**
			 * i不等于0的时候才设置边距
			 */
			if (i != 0) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicators[i].getLayoutParams();
				layoutParams.leftMargin = 20;
				indicators[i].setLayoutParams(layoutParams);
			}
		}
	}

	private void setData() {
		
		if(!ListUtils.isEmpty(home1)){

			// Copies each HomeAdv into the TopInfo shape the carousel adapter takes, keeping list
			// order.
			List<TopInfo> topInfos = new ArrayList<TopInfo>();
			for(HomeAdv homeAdv : home1){
				TopInfo topInfo = new TopInfo();
				topInfo.Id = homeAdv.adv_id;
				topInfo.title = homeAdv.adv_title;
				topInfo.pciture = homeAdv.adv_pic;
				topInfo.picUrl = homeAdv.adv_pic_url;
				topInfos.add(topInfo);
			}
	
			indicators = new ImageView[topInfos.size()];
	
			/**
			 * 设置底部的导航的资源icon
			 */
			initIndicator();
	
			mAdAdapter = new TopOneAdapter(getActivity());
			mAdAdapter.setData(topInfos);
			mAdAdapter.setInfiniteLoop(true);
	
			main_pager.setAdapter(mAdAdapter);
			// Carousel is rebuilt on each call with infinite looping and auto scroll started here.
			main_pager.setAutoScrollDurationFactor(10.0);
			main_pager.setInterval(2000);
			main_pager.startAutoScroll();
			
			mAdAdapter.setOnModelClickListener(this);
			if(topInfos != null){
				// Starting at item size keeps the dot math aligned: with 3 ads the pager opens at
				// item 3, and 3 % 3 = 0 selects the first dot.
				main_pager.setCurrentItem(topInfos.size());
			}
			// The placeholder is swapped for the live pager only when home1 has ads; otherwise the
			// placeholder stays.
			img_ads_pager.setVisibility(View.GONE);
			rl_main_pager.setVisibility(View.VISIBLE);
		}

		// Each slot is filled only if its index exists, so a short list leaves the later slots on
		// their cached images.
		if(!ListUtils.isEmpty(home3)){
			if(home3.size() > 0){
				imageLoader.displayImage(home3.get(0).adv_pic, img_adv_1, AsynImageUtil.getImageOptions(),
						new AsynImageUtil.PromotionNotFirstDisplayListener(CacheImgUtil.adv1));
			}
			if(home3.size() > 1){
				imageLoader.displayImage(home3.get(1).adv_pic, img_adv_2, AsynImageUtil.getImageOptions(),
						new AsynImageUtil.PromotionNotFirstDisplayListener(CacheImgUtil.adv2));
			}
			if(home3.size() > 2){
				imageLoader.displayImage(home3.get(2).adv_pic, img_adv_3, AsynImageUtil.getImageOptions(),
						new AsynImageUtil.PromotionNotFirstDisplayListener(CacheImgUtil.adv3));
			}
			if(home3.size() > 3){
				imageLoader.displayImage(home3.get(3).adv_pic, img_adv_6, AsynImageUtil.getImageOptions(),
						new AsynImageUtil.PromotionNotFirstDisplayListener(CacheImgUtil.adv6));
			}
			if(home3.size() > 4){
				imageLoader.displayImage(home3.get(4).adv_pic, img_adv_7, AsynImageUtil.getImageOptions(),
						new AsynImageUtil.PromotionNotFirstDisplayListener(CacheImgUtil.adv7));
			}
			if(home3.size() > 5){
				imageLoader.displayImage(home3.get(5).adv_pic, img_adv_8, AsynImageUtil.getImageOptions(),
						new AsynImageUtil.PromotionNotFirstDisplayListener(CacheImgUtil.adv8));
			}
			if(home3.size() > 6){
				imageLoader.displayImage(home3.get(6).adv_pic, img_adv_9, AsynImageUtil.getImageOptions(),
						new AsynImageUtil.PromotionNotFirstDisplayListener(CacheImgUtil.adv9));
			}
			if(home3.size() > 7){
				imageLoader.displayImage(home3.get(7).adv_pic, img_adv_10, AsynImageUtil.getImageOptions(),
						new AsynImageUtil.PromotionNotFirstDisplayListener(CacheImgUtil.adv10));
			}
			if(home3.size() > 8){
				imageLoader.displayImage(home3.get(8).adv_pic, img_adv_11, AsynImageUtil.getImageOptions(),
						new AsynImageUtil.PromotionNotFirstDisplayListener(CacheImgUtil.adv11));
			}
		}
		
		// Same guarded loading for the two home4 slots.
		if(!ListUtils.isEmpty(home4)){
			if(home4.size() > 0){
				imageLoader.displayImage(home4.get(0).adv_pic, img_adv_4, AsynImageUtil.getImageOptions(),
						new AsynImageUtil.PromotionNotFirstDisplayListener(CacheImgUtil.adv4));
			}
			if(home4.size() > 1){
				imageLoader.displayImage(home4.get(1).adv_pic, img_adv_5, AsynImageUtil.getImageOptions(),
						new AsynImageUtil.PromotionNotFirstDisplayListener(CacheImgUtil.adv5));
			}
		}
	}

	private void getHome(){
		// Reply comes back to httpResponse with action API_GET_HOME.
		httpGetRequest(HomeApi.getHomeUrl(), HomeApi.API_GET_HOME);
	}
	
	private void getUpdateData(){
		// Reply comes back to httpResponse with action API_GET_UPDATE_DATA.
		httpGetRequest(UpdateDataApi.getUpdateDataUrl(), UpdateDataApi.API_GET_UPDATE_DATA);
	}
	
	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		// Routes each reply by the action code given when the request was sent; unknown codes are
		// ignored.
		switch (action) {
		case HomeApi.API_GET_HOME:
			homeHander(json);
			break;
		case ShopListApi.API_GET_SHOP_LIST:
			shopHander(json);
			break;
		case UpdateDataApi.API_GET_UPDATE_DATA:
			updateDataHander(json);
			break;
		default:
			break;
		}
	}

	private void homeHander(String json){
		// Lists are replaced wholesale, so click handlers see the new entries at once; setData
		// runs only when parsing gave an object.
		homeEntity = JSON.parseObject(json, HomeEntity.class);
		if(homeEntity != null){
			home1 = homeEntity.home1;
			home2 = homeEntity.home2;
			home3 = homeEntity.home3;
			home4 = homeEntity.home4;
			setData();
		}
	}
	
	/**
	 * 版本更新
	 */
	private void updateDataHander(String json){
		UpdateDataEntity apkInfo = JSON.parseObject(json, UpdateDataEntity.class);
		// The update check only starts while the fragment is attached, since the task needs the
		// activity.
		if(getActivity() != null){
			CheckUpdateAsyncTask checkAsyncTask = new CheckUpdateAsyncTask(getActivity(), apkInfo);
			// The argument 10 goes to the task as its execute parameter.
			checkAsyncTask.execute(10);
		}
	}
	
	/**
	 * 商品列表处理
	 */
	private void shopHander(String json){
		long startTime = System.currentTimeMillis();
		List<ShopEntity> shopList = null;
		// An empty reply skips parsing and hands appendData a null list.
		if (!"".equals(json)) {
			ShopList shop = JSON.parseObject(json, ShopList.class);
			shopList = shop.goods_list;
		}
		// startTime, taken before parsing, goes to appendData together with the rows.
		appendData(shopList, startTime);
	}

	@Override
	protected void loadData() {
		// Asks for 20 goods per page at the page number held by mPager.
		httpGetRequest(ShopListApi.getShopListUrl("2", 20 + "", mPager.getPage()
				+ "", null, null, null, "2"), ShopListApi.API_GET_SHOP_LIST);
	}

	@Override
	public void onClick(View v) {
		// Runs for every click before the switch picks a branch.
		application.setValue("0");
		// The toast appears when all three lists are empty, yet the switch still runs; the index
		// guards then keep divide from being called.
		if(ListUtils.isEmpty(home2) && ListUtils.isEmpty(home3) && ListUtils.isEmpty(home4)){
			Toast.makeText(getActivity(), "网络开小差,请检查网络", Toast.LENGTH_SHORT).show();
		}
		// Ad slots and tiles 1, 2 and 4 read fixed list indexes; tiles 3, 5, 6, 7 and 8 open fixed
		// screens instead.
		switch (v.getId()) {
		case R.id.img_ads_pager:
			// The placeholder is only visible when no carousel data has loaded, so this click
			// shows the network toast and returns.
			Toast.makeText(getActivity(), "网络开小差,请检查网络", Toast.LENGTH_SHORT).show();
			return;
		case R.id.tv_adv_1:
			if(home3.size() > 0){
				divide(home3.get(0).adv_pic_url);
			}
			break;
		case R.id.tv_adv_2:
			if(home3.size() > 1){
				divide(home3.get(1).adv_pic_url);
			}
			break;
		case R.id.tv_adv_3:
			if(home3.size() > 2){
				divide(home3.get(2).adv_pic_url);
			}
			break;
		case R.id.tv_adv_6:
			if(home3.size() > 3){
				divide(home3.get(3).adv_pic_url);
			}
			break;
		case R.id.tv_adv_7:
			if(home3.size() > 4){
				divide(home3.get(4).adv_pic_url);
			}
			break;
		case R.id.tv_adv_8:
			if(home3.size() > 5){
				divide(home3.get(5).adv_pic_url);
			}
			break;
		case R.id.tv_adv_9:
			if(home3.size() > 6){
				divide(home3.get(6).adv_pic_url);
			}
			break;
		case R.id.tv_adv_10:
			if(home3.size() > 7){
				divide(home3.get(7).adv_pic_url);
			}
			break;
		case R.id.tv_adv_11:
			if(home3.size() > 8){
				divide(home3.get(8).adv_pic_url);
			}
			break;
		case R.id.img_adv_4:
			if(home4.size() > 0){
				divide(home4.get(0).adv_pic_url);
			}
			break;
		case R.id.img_adv_5:
			if(home4.size() > 1){
				divide(home4.get(1).adv_pic_url);
			}
			break;
		case R.id.main_item_1:
			if(home2.size() > 0){
				divide(home2.get(0).adv_pic_url);
			}
			break;
		case R.id.main_item_2:
			if(home2.size() > 1){
				divide(home2.get(1).adv_pic_url);
			}
			break;
		case R.id.main_item_3:
			if(getActivity() != null){
				Intent intent = new Intent(getActivity(), LimitedTimeSalesActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.main_item_4:
			if(home2.size() > 3){
				divide(home2.get(3).adv_pic_url);
			}
			break;
		case R.id.main_item_5:
			// Switches MainActivity to tab 3 and records 3 in its state field.
			if(getActivity() != null){
				((MainActivity) getActivity()).setTabSelection(3);
				((MainActivity) getActivity()).state = 3;
			}
			break;
		case R.id.main_item_6:
			if(getActivity() != null){
				// Config is reloaded here so a login made elsewhere is seen before choosing
				// between the points mall and the login screen.
				configEntity = ConfigUtil.loadConfig(getActivity());
				if (configEntity.isLogin) {
					Intent intent = new Intent(getActivity(), PointsMallActivity.class);
					startActivity(intent);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
			break;
		case R.id.main_item_7:
			if(getActivity() != null){
				startActivity(new Intent(getActivity(), KuaiDiActivity.class));
			}
			break;
		case R.id.main_item_8:
			if(getActivity() != null){
				startActivity(new Intent(getActivity(), GrouponActivity.class));
			}
			break;
		}
	}

	
	/**
	 * 列表Item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position comes from the grid; the three extras identify the goods for the detail screen.
		ShopEntity shopEntity = mAdapter.getItem(position);
		if(shopEntity != null){
			Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
			intent.putExtra("goods_id", shopEntity.goods_id);
			intent.putExtra("image_url", shopEntity.goods_image_url);
			intent.putExtra("goods_name", shopEntity.goods_name);
			startActivity(intent);
		}
	}

	/**
	 * 广告轮播页面选择
	 */
	@Override
	public void onPageSelected(int position) {
		// Maps the looping pager position to a dot: with 3 ads, position 5 gives 5 % 3 = 2, so dot
		// 2 is highlighted and the others reset.
		int selectPos = position % ListUtils.getSize(home1);
		for (int i = 0; i < indicators.length; i++) {
			if (selectPos == i) {
				indicators[selectPos].setBackgroundResource(R.drawable.indicators_right_now);
			} else {
				indicators[i].setBackgroundResource(R.drawable.indicators_default);
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	protected PullToRefreshScrollView getRefreshView() {
		return mPullToRefreshScrollView;
	}

	@Override
	public void addCart(int position) {
		
		// Reloads config while attached; if detached, the last loaded configEntity decides login.
		if(getActivity() != null){
			configEntity = ConfigUtil.loadConfig(getActivity());
		}
		
		if (configEntity.isLogin) {
			// Action code 4 marks this post so httpOnSuccess can tell a cart add from other calls.
			httpPostRequest(CartApi.getAddCartUrl(),
					getRequestParams(position), 4);
		} else {
			if(getActivity() != null){
				// Without a login the user is sent to the login screen and nothing is posted.
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}
	}
	
	private RequestParams getRequestParams(int position) {
		// Uses the row at the clicked position; quantity is always "1" and key is the logged-in
		// user's value from config.
		ShopEntity shopEntity = mAdapter.getItem(position);
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		params.put("goods_id", shopEntity.goods_id);
		params.put("quantity", "1");
		return params;
	}
	
	@Override
	public void httpOnSuccess(int action) {
		super.httpOnSuccess(action);
		switch (action) {
		case 4:
			if(getActivity() != null){
				// The count is kept as a string, so it is parsed, incremented and stored back: "2"
				// becomes "3", then pushed to MainActivity's badge.
				ConfigUtil.cartNum = (Integer.parseInt(ConfigUtil.cartNum) + 1) + "";
				((MainActivity)getActivity()).setCartNum(ConfigUtil.cartNum);
				Toast.makeText(getActivity(), "添加购物车成功", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void gotoShop(String str) {
		// Carousel taps from TopOneAdapter go through the same routing as the fixed ad slots.
		divide(str);
	}
	
	/**
	 * 按前两位跳转: ## 商品详情, ** appkey, && 关键字, $$ 分类; ht 开头的不处理
	 */
	private void divide(String str){
		// Null or empty targets do nothing, which covers ads without a link.
		if(str == null || "".equals(str)){
			return ;
		}
		String headStr = str.substring(0, 2);
		// Targets starting with "ht" are ignored, so plain web links open nothing.
		if(headStr == null || "".equals(headStr) || "ht".equals(headStr)){
			return;
		}
		// Drops the two-character prefix and the last two characters: "##1024##" gives "1024", and
		// "&&shoes&&" gives "shoes".
		String code = str.substring(2, str.length() - 2);
		// Only the "##" prefix opens goods detail; every other prefix goes to the goods list.
		if("##".equals(headStr)){
			Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
			intent.putExtra("goods_id", code);
			startActivity(intent);
		}else{
			// A prefix that matches none of the three below still opens the goods list, with no
			// filter extra.
			Intent intent = new Intent(getActivity(), ShopListActivity.class);
			if("**".equals(headStr)){
				intent.putExtra("appkey", code);
			}else if("&&".equals(headStr)){
				intent.putExtra("keyword", code);
			}else if("$$".equals(headStr)){
				intent.putExtra("gc_id", code);
			}
			startActivity(intent);
		}
	}

}
