/*
 * Shows a paged, pull-to-refresh list of square posts loaded through SquareService, and lets the
 * user open a post, like it, or go straight to commenting on it. One requestListener handles both
 * first-page refreshes and next-page loads. The isRefresh flag and the string pageNo are shared
 * between the request methods and that listener, and they decide whether a reply replaces or
 * extends the adapter data and which page comes next. Loading starts only when the fragment is
 * shown and the function check passes; App.isRefreshSquare decides whether to reload even when
 * items are already listed.
 */
package com.bravanor.homeplus.square.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.FunctionCodeUtil;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.common.utils.ToastUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.square.activity.DetailsSquareActivity;
import com.bravanor.homeplus.square.activity.PostMessageActivity;
import com.bravanor.homeplus.square.activity.SquareActivity;
import com.bravanor.homeplus.square.adapter.SquareAdapter;
import com.bravanor.homeplus.square.model.SquareItem;
import com.bravanor.homeplus.square.response.SquareResponse;
import com.bravanor.homeplus.square.service.SquareService;
import com.bravanor.homeplus.widget.NavigationBar;

import java.util.List;

public class SquareFragment extends Fragment implements View.OnClickListener {
	private Activity context;
	private PullToRefreshListView mHomeListView; // 随手拍列表
	private SquareAdapter squareAdapter; // 随手拍
	private SquareService squareService;
	private List<SquareItem> squareItems; // 随手拍列表
	/**
	 * True for first-page requests, so the listener clears the list before adding; onLoadMore sets
	 * it false so pages are appended.
	 */
	private boolean isRefresh = true; // 是否刷新列表
	/**
	 * The next page to request, kept as a string. The listener adds one after each non-empty page,
	 * and the value "1" marks a first-page reply whose raw JSON is saved under the "square" key.
	 */
	private String pageNo = "1"; // 页码
	/**
	 * Adapter index of the row last clicked, or -1 before any click. praiseListener and
	 * onActivityResult read whatever value is current when they run.
	 */
	private Integer position = -1;
	/**
	 * The praise CheckBox last clicked; praiseListener reads its tag and text to decide how to
	 * change the count.
	 */
	private View currentView;
	private View unavailableView; // 无可用功能视图
	private long firstClickTime = 0; // 第一次点击TitleBar时间

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.square_fragment_layout, null);
		context = getActivity();
		mHomeListView = (PullToRefreshListView) view.findViewById(R.id.square_listview);
		unavailableView = view.findViewById(R.id.unavailable);

		squareAdapter = new SquareAdapter(context);
		squareAdapter.setOnClickListener(this);
		mHomeListView.setAdapter(squareAdapter);

		// 双击TitleBar，滚动到列表顶部
		if (context != null && context instanceof SquareActivity) {
			((SquareActivity) context).setTitleBarDoubleClickCallback(new SquareActivity.TitleBarDoubleClickCallback() {

				@Override
				public void onTitleBarDoubleClick() {
					// post queues the scroll on the list view's message queue instead of running
					// it inside the title bar callback.
					mHomeListView.post(new Runnable() {

						@Override
						public void run() {
							mHomeListView.getRefreshableView().smoothScrollToPosition(0);
						}
					});
				}
			});
		}

		// Pulling down restarts from page 1; pulling up requests the page held in pageNo.
		mHomeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onLoadMore();
			}
		});

		squareService = new SquareService(context);

		((BaseActivity) getActivity()).getNavigationBar().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Double-tap detection by time. The first tap only stores its time. Each later tap
				// scrolls to the top if it comes within 1000 ms of the previous tap, then becomes
				// the new reference. For example, taps at t, t+600 and t+2600 scroll only on the
				// second tap.
				if (firstClickTime == 0) {
					firstClickTime = System.currentTimeMillis();
				} else {
					if (System.currentTimeMillis() - firstClickTime <= 1000) {
						mHomeListView.getRefreshableView().smoothScrollToPosition(0);
					}
					firstClickTime = System.currentTimeMillis();
				}
			}
		});
		return view;
	}

	private void loadDataIfNoCache() {
		// With the flag set, refresh even if items are shown. Otherwise refresh only an empty
		// list. The isRefreshing check keeps a second request from starting; setRefreshing only
		// shows the indicator (the library calls no listener for it), so refreshData follows it.
		if (App.isRefreshSquare) {
			if (!mHomeListView.isRefreshing()) {
				mHomeListView.setShowViewWhileRefreshing(true);
				mHomeListView.setRefreshing(true);
				refreshData();
			}
		} else {
			if (squareAdapter.getData().isEmpty() && !mHomeListView.isRefreshing()) {
				mHomeListView.setShowViewWhileRefreshing(true);
				mHomeListView.setRefreshing(true);
				refreshData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 下拉刷新数据
	private void refreshData() {
		// Resetting both fields before the request makes the listener treat the reply as page 1:
		// it caches the reply and clears the list again before adding.
		isRefresh = true;
		pageNo = "1";
		squareAdapter.getData().clear();
		squareAdapter.notifyDataSetChanged();
		squareService.squareList(pageNo, requestListener);
	}

	// 刷新随手拍列表数据
	private StringResponseListener requestListener = new StringResponseListener() {
		public void onResponse(String responseString) {
			// Called first so the pull indicator stops on every reply, including empty or
			// unparsable ones.
			mHomeListView.onRefreshComplete();
			LogUtil.debug("SquareFragment", "随手拍列表>>>" + responseString);
			if (!StringUtil.isNullOrEmpty(responseString)) {
				SquareResponse responseResult = JacksonUtil.toObject(responseString, SquareResponse.class);
				if (responseResult != null) {
					if (Status.OK.equals(responseResult.getStatus())) {
						// A good reply clears the global flag, so loadDataIfNoCache stops forcing
						// reloads while items are shown. The failure branches below set it back to
						// true.
						App.isRefreshSquare = false;
						squareItems = responseResult.getSquareItems();
						if (pageNo.equals("1")) {
							SharedUtil.putString(context, "square", responseString); // 初始化保存随手拍列表数据
						}
						// An empty page leaves only pull-down enabled. It does not clear the list
						// or advance pageNo.
						if (squareItems == null || squareItems.size() == 0) {
							LogUtil.debug("SquareFragment", "没有更多了");
							mHomeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							LogUtil.debug("SquareFragment", "responseResult pageNo=" + pageNo);
							LogUtil.debug("SquareFragment", "isRefresh>>>>" + isRefresh);
							// Only a refresh re-enables pull-up, because an earlier last page may
							// have limited the mode to pull-down.
							if (isRefresh) {
								mHomeListView.setMode(PullToRefreshBase.Mode.BOTH);
								squareAdapter.getData().clear();
							}
							squareAdapter.getData().addAll(squareItems);
							squareAdapter.notifyDataSetChanged();

							// Ceiling division assuming 20 items per page. A count of 45 gives
							// 44/20+1 = 3, a count of 40 gives 2, and a count of 0 gives 1.
							int totalPage = (responseResult.getCount() - 1) / 20 + 1;
							int refreshPage = Integer.valueOf(pageNo);
							// With count 45 and page 3 just shown, pull-up is switched off here.
							if (refreshPage >= totalPage)
								mHomeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							// Advances after every non-empty page, including the last one.
							pageNo = String.valueOf(Integer.valueOf(pageNo) + 1);
						}
					} else if (Status.TO_LOGIN.equals(responseResult.getStatus())) {
						App.toLogin(context);
					} else {
						App.isRefreshSquare = true;
						((BaseActivity) context).showMessage(responseResult.getMessage(), 1000);
					}
				} else {
					// An unparsable body marks the list for a forced reload. A null or empty body
					// changes nothing.
					App.isRefreshSquare = true;
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			// A failed request also stops the indicator and marks the list for a forced reload
			// next time it is shown.
			mHomeListView.onRefreshComplete();
			LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
			App.isRefreshSquare = true;
			((BaseActivity) context).showMessage("获取数据失败", 1000);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.square_item_parent:
			// The row index comes from the tag on the row's content view and must be an Integer,
			// or the cast throws.
			position = (Integer) v.findViewById(R.id.square_item_content).getTag();
			LogUtil.debug("SquareFragment position== ", "" + position);
			SquareItem squareItem = squareAdapter.getItem(position);
			Intent intent = new Intent(context, DetailsSquareActivity.class);
			intent.putExtra("squareItem", String.valueOf(squareItem.getPostId()));
			// Request code 1 sends the counts returned by the detail screen to onActivityResult,
			// which updates the row at position.
			startActivityForResult(intent, 1);
			break;
		case R.id.square_item_praise:
			// 赞
			currentView = v;
			// The praise and comment buttons share a parent with the content view, so the index is
			// found through getParent().
			position = (Integer) ((View) v.getParent()).findViewById(R.id.square_item_content).getTag();
			int postId = squareAdapter.getItem(position).getPostId();
			// The same request is sent whether or not the post is already liked. The local state
			// changes only after a successful reply.
			squareService.praise(String.valueOf(postId), praiseListener);
			break;
		case R.id.square_item_comment:
			// 评论
			position = (Integer) ((View) v.getParent()).findViewById(R.id.square_item_content).getTag();
			SquareItem detail = squareAdapter.getItem(position);
			Intent commentIntent = new Intent(context, DetailsSquareActivity.class);
			commentIntent.putExtra("squareItem", String.valueOf(detail.getPostId()));
			commentIntent.putExtra("showKeyboard", true); // 弹出软键盘
			// Request code 1, as for the row tap, so the counts changed there come back.
			startActivityForResult(commentIntent, 1);
			break;
		default:
			break;
		}
	}

	private StringResponseListener praiseListener = new StringResponseListener() {
		public void onResponse(String responseString) {
			LogUtil.debug("SquareFragment", "随手拍列表 praise>>>" + responseString);
			if (!StringUtil.isNullOrEmpty(responseString)) {
				BaseResponse responseResult = JacksonUtil.toObject(responseString, BaseResponse.class);
				if (responseResult != null) {
					if (Status.OK.equals(responseResult.getStatus())) {
						// 更新赞数和赞状态
						CheckBox view = (CheckBox) currentView;
						// A tag of 0 means not liked; any other value means liked. The count is
						// parsed from the CheckBox text, so that text must be a plain integer. For
						// example, tag 0 with text "7" sets hasPraise "1" and count "8"; tag 1
						// with "7" sets "0" and "6".
						int tag = (Integer) view.getTag();
						String text = view.getText().toString();
						int praiseCount = Integer.valueOf(text);
						if (position != -1) {
							if (tag == 0) {
								currentView.setTag(1);
								squareAdapter.getItem(position).setHasPraise("1"); // 改变赞状态
								squareAdapter.getItem(position).setPraiseCount(String.valueOf(praiseCount + 1)); // 改变赞数
							} else {
								currentView.setTag(0);
								squareAdapter.getItem(position).setHasPraise("0"); // 改变赞状态
								squareAdapter.getItem(position).setPraiseCount(String.valueOf(praiseCount - 1)); // 改变赞数
							}
							// The change goes into the adapter's items, so the rows are redrawn
							// from the data rather than relying on the CheckBox state alone.
							squareAdapter.notifyDataSetChanged();
						}
					} else {
						ToastUtil.showLongToast(context, responseResult.getMessage());
					}
				}
			}
		}

		@Override
		public void onError(String errorMessage) {
			LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
			((BaseActivity) context).showMessage("操作失败", 1000);
		}
	};

	/**
	 * 上拉加载更多
	 */
	public void onLoadMore() {
		// Appends rather than replaces; pageNo already points at the next page from the previous
		// reply.
		isRefresh = false;
		LogUtil.debug("SquareFragment", "onLoadMore pageNo=" + pageNo);
		squareService.squareList(pageNo, requestListener);
	}

	/**
	 * Request code 1 comes from opening a post. Request code 1000 comes from the navigation bar's
	 * post button, and its RESULT_OK reloads from page 1.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (1 == requestCode) {
			// 随手拍详情
			if (resultCode == 2) {
				SquareItem squareitem = (SquareItem) data.getSerializableExtra("squareitem");
				if (squareitem != null) {
					SquareItem item = squareAdapter.getData().get(position);
					item.setPraiseCount(squareitem.getPraiseCount());
					item.setCommentCount(squareitem.getCommentCount());
					item.setHasPraise(squareitem.getHasPraise());
					squareAdapter.notifyDataSetChanged();
					// After the local update, page 1 is fetched again only to rewrite the cache;
					// the adapter and indicator are not touched.
					refreshListViewInSilence(); // 静默刷新随手拍列表(保存全局缓存)
				}
			}
		} else if (1000 == requestCode) {
			// 发表随手拍返回
			if (Activity.RESULT_OK == resultCode) {
				// 刷新列表
				refreshData();
			}
		}
	}

	// 静默刷新随手拍列表(保存全局缓存)
	private void refreshListViewInSilence() {
		// Uses a fixed page "1" and its own listener, so pageNo, isRefresh and the list stay as
		// they are. Errors are ignored.
		squareService.squareList("1", new StringResponseListener() {

			@Override
			public void onResponse(String responseString) {
				LogUtil.debug("SquareFragment", "随手拍列表>>>" + responseString);
				if (!StringUtil.isNullOrEmpty(responseString)) {
					SquareResponse responseResult = JacksonUtil.toObject(responseString,
							SquareResponse.class);
					if (responseResult != null && Status.OK.equals(responseResult.getStatus())) {
						SharedUtil.putString(context, "square", responseString); // 初始化保存随手拍列表数据
					}
				}
			}

			@Override
			public void onError(String errorMessage) {

			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// checkFunctionCode is called only from here, so both data loading and the post button
		// depend on the fragment being shown.
		if (!hidden) {
			checkFunctionCode();
		}
	}

	// 检查功能码
	// 随手拍功能码：5
	private void checkFunctionCode() {
		// When the feature is unavailable, the overlay is shown over the list, and the post button
		// is hidden and loses its listener.
		if (!FunctionCodeUtil.checkFunctionCode(getActivity(), "5")) {
			unavailableView.setVisibility(View.VISIBLE);
			unavailableView.setOnClickListener(null);
			showNavigateButton(false);
		} else {
			unavailableView.setVisibility(View.GONE);
             loadDataIfNoCache(); // 可用时请求数据
			showNavigateButton(true);
		}
	}

	// 控制导航栏右按钮显隐(有可用：显示；无可用：直接不显示)
	public void showNavigateButton(boolean needShow) {
		// Each call installs a new click listener on the right node. Request code 1000 links the
		// post screen's result to the reload in onActivityResult.
		if (needShow) { // 前提是：有可用功能时才处理
			((BaseActivity) getActivity()).getNavigationBar().setNodeVisibility(NavigationBar.NavigationNode.RIGHT_NODE_01, View.VISIBLE);
			((BaseActivity) getActivity()).getNavigationBar().setNodeBackground(NavigationBar.NavigationNode.RIGHT_NODE_01, R.drawable.send_fresh);
			((BaseActivity) getActivity()).getNavigationBar().setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent squareIntent = new Intent(getActivity(), PostMessageActivity.class);
							startActivityForResult(squareIntent, 1000);
						}
					});
		} else {
			((BaseActivity) getActivity()).getNavigationBar().setNodeVisibility(NavigationBar.NavigationNode.RIGHT_NODE_01, View.GONE);
			((BaseActivity) getActivity()).getNavigationBar().setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, null);
		}
	}
}
