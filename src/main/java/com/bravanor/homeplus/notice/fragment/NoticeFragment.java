/*
 * Lists community notices page by page in a pull-to-refresh list and opens a detail screen when a
 * notice is tapped. onCreateView wires up the list, the adapter and the listeners. It then either
 * shows an unavailable view, when FunctionCodeUtil rejects function code "2", or calls loadData.
 * loadData and onLoadMore both send pageNo through NoticeService to requestListener. The listener
 * ends the refresh spinner, replaces or appends the adapter data depending on isRefresh, and
 * advances pageNo after each non-empty page.
 */
package com.bravanor.homeplus.notice.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.FunctionCodeUtil;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.notice.NoticeDetailActivity;
import com.bravanor.homeplus.notice.adapter.NoticeAdapter;
import com.bravanor.homeplus.notice.model.Notice;
import com.bravanor.homeplus.notice.response.NoticeResponse;
import com.bravanor.homeplus.notice.service.NoticeService;

/**
 * 小区通告Fragment
 * 
 */
public class NoticeFragment extends Fragment {

	private Activity context;

	/** 小区通告Service **/
	private NoticeService noticeService;
	/** 下拉列表展示 **/
	private PullToRefreshListView noticeList;
	/** 适配器 **/
	private NoticeAdapter noticeAdapter;
	/**
	 * Next page to request. It is kept as a string because it goes straight into NoticeService's
	 * string parameter map.
	 */
	private String pageNo="1";
	
	/**
	 * True while the pending request should replace the list (loadData); false when it should
	 * append (onLoadMore).
	 */
	public boolean isRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.notice, null);

		context = getActivity();
		noticeService = new NoticeService(context);
		noticeList = (PullToRefreshListView) v.findViewById(R.id.noticeList);
		noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Notice notice = (Notice) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						NoticeDetailActivity.class);
				// Sends the tapped Notice as a Serializable extra under "Notice", the key
				// NoticeDetailActivity reads.
				intent.putExtra("Notice", notice);
				startActivity(intent);
			}
		});
		
		noticeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		
		// Only pulling down from the top triggers onRefresh, which reloads from page 1.
		noticeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		noticeAdapter = new NoticeAdapter(context);

		noticeList.setAdapter(noticeAdapter);
		if (!FunctionCodeUtil.checkFunctionCode(getActivity(), "2")) {
			View unavailable = v.findViewById(R.id.unavailable);
			unavailable.setVisibility(View.VISIBLE);
			// Setting a click listener, even a null one, makes the view clickable, so it consumes
			// taps instead of letting them reach views beneath it.
			unavailable.setOnClickListener(null);
		}else{
			loadData();
		}
		return v;
	}

	/** 网络请求后回调 **/
	private StringResponseListener requestListener = new StringResponseListener() {

		@Override
		public void onResponse(String response) {
			noticeList.onRefreshComplete();
			LogUtil.debug("BrandActivity", "小区通告>>>" + response);
			NoticeResponse noticeResponse = (NoticeResponse) JacksonUtil
					.toObject(response, NoticeResponse.class);
			if (noticeResponse == null
					|| !Status.OK.equals(noticeResponse.getStatus())) {
				if (noticeResponse != null) {
					((BaseActivity) context).showMessage(
							noticeResponse.getMessage(), 1000);
				}
			} else {
				if(noticeResponse.getNotices()!=null&&noticeResponse.getNotices().size()>0){
					if(isRefresh){
						// On a fresh load the old rows are dropped before the new page is added;
						// when appending, they are kept.
						noticeAdapter.getData().clear();
					}
					// pageNo advances only when notices arrived. After loadData requests "1" and
					// gets results, pageNo becomes "2" for the next onLoadMore. An empty page
					// leaves it unchanged and shows "没有更多通告了".
					pageNo = String.valueOf(Integer.valueOf(pageNo)+1);
					noticeAdapter.getData().addAll(noticeResponse.getNotices());
					noticeAdapter.notifyDataSetChanged();
				}else{
					((BaseActivity) context).showMessage("没有更多通告了",
							1000);
				}
			}

		}
		@Override
		public void onError(String errorMessage) {
			// Stops the spinner for failed and offline requests alike; no message is shown to the
			// user here.
			noticeList.onRefreshComplete();
			LogUtil.debug("NoticeFragment", "小区通告>>>" + errorMessage);
		}
	};
	
	public void loadData(){
		isRefresh = true;
		pageNo = "1";
		noticeService.notice(pageNo, requestListener);
	}
	
	public void onLoadMore() {
		isRefresh = false;
		noticeService.notice(pageNo, requestListener);
	}
	
}
