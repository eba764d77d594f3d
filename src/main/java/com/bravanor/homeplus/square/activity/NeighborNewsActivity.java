/*
 * Shows a paged, pull-to-refresh list of neighbor-circle messages for the notice id passed in the
 * intent's "id" extra. onCreate wires up the list and loads the first page. Pull-down calls
 * onRefresh and pull-up calls onLoadMore, and both send their result to the shared
 * requestListener. That listener uses the isRefresh flag to decide whether to replace or append,
 * advances pageNo after each non-empty page, and switches the pull modes. Tapping a row opens
 * DetailsSquareActivity for that message's post id.
 */
package com.bravanor.homeplus.square.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.square.adapter.NeighborNewAdapter;
import com.bravanor.homeplus.square.model.SquareMessageItem;
import com.bravanor.homeplus.square.response.SquareMessageResponse;
import com.bravanor.homeplus.square.service.SquareService;
import com.bravanor.homeplus.widget.NavigationBar;

import java.util.List;

public class NeighborNewsActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private PullToRefreshListView neighborNewListView;
    /**
     * Holds the next page to request, kept as a decimal string and parsed on each advance: after
     * page 1 arrives it becomes "2".
     */
    private String pageNo = "1";
    private NeighborNewAdapter myadapter;
    private SquareService squareService;
    private String squareNoticeId;
    /**
     * Starts true so the first load from onCreate is treated like a refresh and replaces the list.
     */
    private boolean isRefresh = true;
    /**
     * Shared by the first load, onRefresh and onLoadMore, so it reads isRefresh to tell which kind
     * of request it is answering.
     */
    private StringResponseListener requestListener = new StringResponseListener() {
        public void onResponse(String response) {
            // Called before any early return so the pull indicator always stops, even when the
            // response is discarded.
            neighborNewListView.onRefreshComplete();

            LogUtil.debug("SquareFragment", "随手拍列表>>>" + response);

            // An empty body, or JSON that toObject cannot map (null), is dropped silently: the
            // list and pageNo stay as they were.
            if (StringUtil.isNullOrEmpty(response)) return;

            SquareMessageResponse squareResponse = JacksonUtil.toObject(response, SquareMessageResponse.class);
            if (squareResponse == null) return;

            if (Status.OK.equals(squareResponse.getStatus())) {
                List<SquareMessageItem> squareItems = squareResponse.getSquareMessageItem();

                if (squareItems == null || squareItems.size() == 0) {
                    LogUtil.debug("SquareFragment", "没有更多了");

                    // An empty page turns pull-up off until a refresh brings a full page again; an
                    // empty refresh also empties the list.
                    neighborNewListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    if (isRefresh) {
                        myadapter.getData().clear();
                        myadapter.notifyDataSetChanged();
                    }
                } else {

                    // Only a non-empty page advances the counter; after pages 1 and 2 have loaded,
                    // pageNo is "3".
                    pageNo = String.valueOf(Integer.valueOf(pageNo) + 1);

                    LogUtil.debug("SquareFragment", "isRefresh>>>>" + isRefresh);
                    if (isRefresh) {

                        // A refresh replaces the list and turns pull-up on again; a load-more appends
                        // the new page to it.
                        neighborNewListView.setMode(PullToRefreshBase.Mode.BOTH);
                        myadapter.getData().clear();
                    }
                    myadapter.getData().addAll(squareItems);
                    myadapter.notifyDataSetChanged();
                }
            } else if (Status.TO_LOGIN.equals(squareResponse.getStatus())) {
                // A login-required status hands off to App.toLogin; any other non-OK status shows
                // the server's message instead.
                App.toLogin(NeighborNewsActivity.this);
            } else {
                showMessage(squareResponse.getMessage(), 1000);
            }
        }

        public void onError(String errorMessage) {
            // A failed request leaves pageNo and the list unchanged, so pulling again repeats the
            // same page.
            neighborNewListView.onRefreshComplete();

            LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);

            showMessage(errorMessage, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.neighbornews_list_activity_layout);

        // Intent传值
        Intent intent = getIntent();
        squareNoticeId = intent.getStringExtra("id");

        // 导航栏
        {
            navigationBar = (NavigationBar) findViewById(R.id.home_title_bar);
            navigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "邻居圈消息");
            navigationBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // 列表
        neighborNewListView = (PullToRefreshListView) findViewById(R.id.neighnewsList);
        // Both pull directions start enabled; the listener narrows this to pull-down only once an
        // empty page is returned.
        neighborNewListView.setMode(PullToRefreshBase.Mode.BOTH);
        neighborNewListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefresh();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoadMore();
            }
        });
        neighborNewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                SquareMessageItem squareItem = (SquareMessageItem) parent.getItemAtPosition(position);

                Intent intent = new Intent(NeighborNewsActivity.this, DetailsSquareActivity.class);
                // The extra key says "squareItem", but its value is only the post id, converted to
                // a string.
                intent.putExtra("squareItem", String.valueOf(squareItem.getPostId()));
                startActivity(intent);
            }
        });

        // 初始化 Adapter
        myadapter = new NeighborNewAdapter(this);
        neighborNewListView.setAdapter(myadapter);

        // 请求 Service
        squareService = new SquareService(this);
        // The first request uses pageNo "1" with isRefresh still true.
        squareService.squareMessage(squareNoticeId, pageNo, requestListener);
    }

    public NavigationBar getNavigationBar() {

        return navigationBar;
    }

    public void onRefresh() {
        isRefresh = true;
        // The reset means the reply is fetched as page 1 and then moves the counter to "2".
        pageNo = "1";
        LogUtil.debug("NeighborNewsActivity", "pageNo>>>>>" + pageNo);
        squareService.squareMessage(squareNoticeId, pageNo, requestListener);
    }

    public void onLoadMore() {
        // pageNo is not changed here because it already names the next page to fetch.
        if (myadapter != null) {
            isRefresh = false;
            LogUtil.debug("NeighborNewsActivity", "pageNo>>>>>" + pageNo);
            squareService.squareMessage(squareNoticeId, pageNo, requestListener);
        }
    }
}
