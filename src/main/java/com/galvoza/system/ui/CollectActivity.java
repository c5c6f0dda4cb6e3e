/*
 * Shows the user's favourites from the server in a list, opens a product's detail screen on tap,
 * and deletes a favourite after a long-press confirmation. onCreate builds the views, attaches an
 * empty adapter and then requests the list, so the adapter exists before the reply is parsed in
 * collectHander. Deletes carry the row position through the request, and the three-argument
 * httpResponse gets it back. That position is used to look up the fav_id recorded when the request
 * was built, and the row to remove is then found by that id.
 */
package com.galvoza.system.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvoza.system.adapter.CollectAdapter;
import com.galvoza.system.api.FocusApi;
import com.galvoza.system.entity.CollectEntity;
import com.galvoza.system.entity.CollectList;
import com.galvoza.system.entity.ReturnResultEntity;
import com.galvoza.system.util.ListUtils;
import com.loopj.android.http.RequestParams;
import com.privotix.youzhai.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	private ListView collect_list;
	private CollectAdapter adapter;

	/**
	 * Holds the last parsed server list; ListView positions index straight into it for taps, long
	 * presses and delete parameters.
	 */
	private List<CollectEntity> collectlist;
	/** The id of each favourite whose delete was sent, by the row position the reply carries. */
	private Map<Integer, String> deletingIds = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		showLoadingDialog();
		initView();
		initListener();
		// The adapter is created with no data before the list request goes out, so collectHander
		// can hand it rows when the reply arrives.
		setAdapter();
		getCollectList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("我的收藏");
		setRightButton(false);
		
		collect_list = (ListView) findViewById(R.id.collect_list);
	}
	
	private void setAdapter(){
		adapter = new CollectAdapter(null, this);
		collect_list.setAdapter(adapter);
	}
	
	public void initListener() {
		super.initListener();
		initSideBarListener();
		collect_list.setOnItemClickListener(this);
		collect_list.setOnItemLongClickListener(this);
	}
	
	private void getCollectList(){
		// The two-argument action code sends the reply into httpResponse(json, action), which is
		// where the list is parsed.
		httpPostRequest(FocusApi.getCollectListUrl(), getRequestParams(), FocusApi.API_GET_COLLECT_LIST);
	}

	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		return params;
	}

	@Override
	public void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case FocusApi.API_GET_COLLECT_LIST:
			collectHander(json);
			break;
		default:
			break;
		}
	}
	
	private void collectHander(String json){
		collectlist = JSON.parseObject(json, CollectList.class).list;
		// An empty or missing list leaves the adapter untouched, so the screen stays blank, but
		// collectlist is still replaced by the parsed value.
		if (!ListUtils.isEmpty(collectlist)) {
			adapter.setData(collectlist);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void deleteCollect(int position){
		// Passing the position makes the reply come back through httpResponse(json, action,
		// position) with that same position.
		httpPostRequest(FocusApi.getDeleteCollectUrl(), getDeleteRequestParams(position), FocusApi.API_GET_DELETE_COLLECT , position);
	}
	
	private RequestParams getDeleteRequestParams(int position) {
		CollectEntity collectEntity = collectlist.get(position);
		RequestParams params = new RequestParams();
		params.put("key", configEntity.key);
		params.put("fav_id", collectEntity.fav_id);
		// Records which id was sent for this position, so the reply handler can find the row even
		// after earlier deletes have shifted the list.
		deletingIds.put(position, collectEntity.fav_id);
		return params;
	}
	
	@Override
	public void httpResponse(String json, int action, int position) {
		super.httpResponse(json, action, position);
		switch (action) {
		case FocusApi.API_GET_DELETE_COLLECT:
			delCollectHander(json, position);
			break;
		default:
			break;
		}
	}
	
	public void delCollectHander(String json,int position){
		ReturnResultEntity entity = JSON.parseObject(json, ReturnResultEntity.class);
		Toast.makeText(this, entity.return_msg, Toast.LENGTH_SHORT).show();
		// The row is found by the id that was sent, since an earlier delete may have moved it.
		String deletedId = deletingIds.remove(position);
		// The server's message is shown for every reply, but a row is removed only when
		// return_value is "1".
		if ("1".equals(entity.return_value)) {
			// Linear search by id: with rows A, B, C, deleting B (position 1) and C (position 2)
			// means C's reply arrives after B's removal has put C at index 1, and the id match
			// still finds it.
			for (int i = 0; i < collectlist.size(); i++) {
				if (collectlist.get(i).fav_id.equals(deletedId)) {
					collectlist.remove(i);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position maps directly to collectlist, so its goods id, image URL and name
		// are forwarded as extras.
		CollectEntity collectEntity = collectlist.get(position);
		Intent intent = new Intent(this, ShopDetailActivity.class);
		intent.putExtra("goods_id", collectEntity.goods_id);
		intent.putExtra("image_url", collectEntity.goods_image_url);
		intent.putExtra("goods_name", collectEntity.goods_name);
		startActivity(intent);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		new AlertDialog.Builder(this).setTitle("").setMessage("确认删除该收藏商品？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteCollect(position);
			}
		})
		.setNegativeButton("取消", null)
		.show();
		// Returning true consumes the long press, so the item-click handler does not also open the
		// detail screen.
		return true;
	}

}
