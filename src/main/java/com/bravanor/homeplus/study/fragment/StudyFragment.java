/*
 * Lists study notices in a pull-to-refresh list and opens StudyDetailActivity for a tapped item.
 * onCreateView builds the list and adapter and, when the function code check passes, requests a
 * page through StudyService. onRefresh and onLoadMore re-request with the shared pageNo, and one
 * listener uses isRefresh to replace or extend the adapter's data. The host activity must be a
 * BaseActivity, because messages are shown through it.
 */
package com.bravanor.homeplus.study.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.bravanor.homeplus.notice.model.Notice;
import com.bravanor.homeplus.notice.response.NoticeResponse;
import com.bravanor.homeplus.study.StudyDetailActivity;
import com.bravanor.homeplus.study.adapter.StudyAdapter;
import com.bravanor.homeplus.study.service.StudyService;

public class StudyFragment extends Fragment {

	private Activity context;
	private StudyService studyService;
	private PullToRefreshListView studyListView;
	private String pageNo = "1";

	private StudyAdapter studyAdapter;

	/** isRefresh ? 下拉:上拉 */
	public boolean isRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.study_fragment, null);
		context = getActivity();
		studyService = new StudyService(context);
		studyListView = (PullToRefreshListView) view.findViewById(R.id.noticeList);
		studyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		studyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Notice notice = (Notice)parent.getItemAtPosition(position);
				// The Notice goes under the "Notice" key, which StudyDetailActivity reads back
				// with getSerializableExtra.
				Intent intent = new Intent(getActivity(), StudyDetailActivity.class);
				intent.putExtra("Notice", notice);
				
				startActivity(intent);
			}
		});
		studyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onLoadMore();
			}
		});
				
		studyAdapter = new StudyAdapter(getActivity());
		studyListView.setAdapter(studyAdapter);
		
		// When the check fails, no request is sent and the unavailable view is shown;
		// setOnClickListener makes a view clickable even with a null listener, so this overlay
		// takes taps instead of the list beneath.
		if (FunctionCodeUtil.checkFunctionCode(getActivity(), "3")) {
			studyService.fetchStudyList(pageNo, requestListener);
		} else {
			View unavailableView = view.findViewById(R.id.unavailable);
			unavailableView.setVisibility(View.VISIBLE);
			unavailableView.setOnClickListener(null);
		}
		
		return view;
	}

	/** 下拉刷新 */
	public void onRefresh() {
		isRefresh = true;
		// Resetting pageNo to "1" with isRefresh true makes the response replace the list rather
		// than extend it.
		pageNo = "1";
		studyService.fetchStudyList(pageNo, requestListener);
	}

	/** 上拉加载更多 */
	public void onLoadMore() {
		isRefresh = false;
		studyService.fetchStudyList(pageNo, requestListener);
	}

	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(String json) {
			// The refresh indicator is stopped first, so it also ends on the early returns below.
			studyListView.onRefreshComplete();
			LogUtil.debug("BrandActivity", "小区通告>>>" + json);
			NoticeResponse noticeResponse = JacksonUtil.toObject(json, NoticeResponse.class);
			// Null or non-OK responses and empty pages leave the current list untouched and only
			// show a short message.
			if(noticeResponse == null || !Status.OK.equals(noticeResponse.getStatus())){
				((BaseActivity)context).showMessage("没有更多信息了", 1000);
				return;
			}
			if (noticeResponse.getNotices() == null || noticeResponse.getNotices().size() <= 0) {
				((BaseActivity)context).showMessage("没有更多信息了",1000);
				return;
			} else {
				// Example: after a pull-down isRefresh is true, so the old rows are cleared and
				// replaced by the page; after onLoadMore it is false and the page is appended.
				if (isRefresh) {
					studyAdapter.getData().clear();
				}
				studyAdapter.getData().addAll(noticeResponse.getNotices());
				studyAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onError(String errorMessage) {
			studyListView.onRefreshComplete();
			((BaseActivity)context).showMessage(errorMessage, 1000);
		}
	};
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		
		Log.e("TAG", "onDestroyView)(");
		((BaseActivity)getActivity()).dismissMessage();
	}
}
