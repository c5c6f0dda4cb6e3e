/*
 * Shows the top-level categories in a list and a ClassGoodDetailFragment for the chosen category
 * in the "right" container. The fragment fetches the list itself through HttpClient on creation,
 * unwraps the "datas" object of the reply and routes it by action code to a parser. When items
 * arrive, the first category's goods are shown. Tapping a different row marks it selected and
 * replaces the goods fragment with one for that row. Request failures show a toast chosen by
 * status code.
 */
package com.galvoza.system.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galvoza.system.adapter.ClassListAdapter;
import com.galvoza.system.api.ClassListApi;
import com.galvoza.system.entity.ClassEntity;
import com.galvoza.system.entity.FirstClassEntity;
import com.galvoza.system.util.HttpClient;
import com.galvoza.system.util.ListUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.privotix.youzhai.R;

import java.util.List;

import org.apache.http.Header;

public class LeftListFragment extends ListFragment {

	/**
	 * The tag is taken from BaseFragment's name, so this fragment's log lines carry that tag.
	 */
	private final static String TAG = BaseFragment.class.getSimpleName();
	private ClassListAdapter classListAdapter;
	private FragmentTransaction transaction;
	private FragmentManager manager;
	private List<FirstClassEntity> class_list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_fragment_self, container, false);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the manager that added this fragment, so the goods fragment is placed under the
		// same manager as this list.
		manager = getFragmentManager();
		// The request starts before the view exists. The list adapter is only set once the reply
		// comes back.
		getClassList();
	}
	
	private void setData() {
		// A reply after the fragment has left its activity is dropped.
		if (!ListUtils.isEmpty(class_list) && getActivity() != null) {
			classListAdapter = new ClassListAdapter(getActivity(), class_list);
			setListAdapter(classListAdapter);
			// The first category is shown by default. The adapter's selected position is not set
			// here.
			String classId = class_list.get(0).gc_id;
			transaction = manager.beginTransaction();
			ClassGoodDetailFragment classGoodDetailFragment = new ClassGoodDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("id", classId);
			classGoodDetailFragment.setArguments(bundle);
			transaction.replace(R.id.right, classGoodDetailFragment, "detail");
			// the reply may come after the activity has saved its state
			transaction.commitAllowingStateLoss();
		}
	}

	private void getClassList() {
		httpGetRequest(ClassListApi.getClassListUrl(), ClassListApi.API_GET_CLASS);
	}

	/**
	 * The response arriving here is the "datas" object already unwrapped and turned back into a
	 * string by httpResponseHandler.
	 */
	public void httpResponse(String response, int action) {
		switch (action) {
		case ClassListApi.API_GET_CLASS:
			classHander(response);
			break;

		default:
			break;
		}
	}
	
	private void classHander(String response) {
		JSONObject object = JSONObject.parseObject(response);
		Object dataObject = object.get("list");
		// The reply counts only when "list" is a JSON array. The whole reply is then parsed again
		// into ClassEntity for typed items.
		if (dataObject instanceof JSONArray) {
			ClassEntity config = JSON.parseObject(response, ClassEntity.class);
			if (config != null) {
				class_list = config.list;
				setData();
			}
		}
	}
	
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (classListAdapter != null) {
        	 // Tapping the row that is already selected does nothing, so the same category's goods
        	 // are not reloaded. Any other row is marked, redrawn and given a fresh goods
        	 // fragment.
        	 if (classListAdapter.getSelectedPosition() != position) {
        		 classListAdapter.setSelectedPosition(position); 
        		 classListAdapter.notifyDataSetChanged();
        		 
        		 String classId = classListAdapter.getItem(position).gc_id;
        		 transaction = manager.beginTransaction();
     			 ClassGoodDetailFragment classGoodDetailFragment = new ClassGoodDetailFragment();
     			 Bundle bundle = new Bundle();
     			 bundle.putString("id", classId);
     			 classGoodDetailFragment.setArguments(bundle);
     			 transaction.replace(R.id.right, classGoodDetailFragment, "detail");
     			 transaction.commit();
        	}
		}
    }

	public void httpGetRequest(final String url, final int action) {
		Log.e(TAG, "url ===> " + url);
		// No request parameters are sent. On failure a toast appears only while the fragment is
		// attached; on success, setData makes the attachment check.
		HttpClient.get(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				httpResponseHandler(content, action);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (getActivity() != null) {
					httpError(statusCode, error);
				}
			}
		});
	}

	/**
	 * A reply without a "datas" JSON object, including an empty body, is dropped silently. A
	 * malformed body's JSONException is printed and the reply dropped.
	 */
	private void httpResponseHandler(String response, int action) {
		Log.e(TAG, response);
		try {
			JSONObject object = JSONObject.parseObject(response);
			// an empty body parses to null
			Object dataObject = object == null ? null : object.get("datas");
			if (dataObject instanceof JSONObject) {
				JSONObject jsonData = (JSONObject) dataObject;
				/** 封装完成后的json字符串 */
				String date_str = jsonData.toJSONString();
				httpResponse(date_str, action);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the generic network-error text. The status code does not appear in the message.
	 */
	public void netError(int statusCode) {
		Toast.makeText(getActivity(), R.string.netError, Toast.LENGTH_SHORT).show();
	}

	/** 与服务器链接过程中所有异常，显示与给用户看 */
	private void httpError(int statusCode, Throwable error) {
		// Status 0, where no HTTP status came back, shows the network-error text, and 404 shows
		// its own text. Any other code shows the code and the error's message, e.g. "code = 500
		// message = ...".
		switch (statusCode) {
		case 0:
			netError(statusCode);
			break;
		case 404:
			Toast.makeText(getActivity(), R.string.Error_404, Toast.LENGTH_SHORT)
					.show();
			break;

		default:
			Toast.makeText(getActivity(),
					"code = " + statusCode + " message = " + error.getMessage(), Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

}
