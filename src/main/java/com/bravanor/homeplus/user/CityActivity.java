/*
 * Lets the user pick a city from a fixed, pinyin-sorted list, then opens CommunityActivity for it
 * with request code 200 and closes itself once a community is chosen. A "from" extra of "home"
 * hides the back node, swallows the back key and is passed on to CommunityActivity. A letter side
 * bar jumps the list to the first city whose pinyin starts with the touched letter, shown briefly
 * in an overlay.
 */
package com.bravanor.homeplus.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.utils.PinyinUtils;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.user.adapter.CityAdapter;
import com.bravanor.homeplus.user.model.City;
import com.bravanor.homeplus.user.model.Community;
import com.bravanor.homeplus.widget.NavigationBar;
import com.bravanor.homeplus.widget.stickylist.PinyinComparator;
import com.bravanor.homeplus.widget.stickylist.SideBar;
import com.bravanor.homeplus.widget.stickylist.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @Description 选择城市
 */
public class CityActivity extends BaseActivity implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
	
	private StickyListHeadersListView mStickyList ;
	private TextView show;
	private SideBar sideBar;

	/**
	 * Sorted in place by PinyinComparator in onCreate, so list order and alphaIndexer positions
	 * follow pinyin, not this literal order.
	 */
	private String[] data = {"沈阳", "西安"};
	
	private ArrayList<String> dataList; /** 列表依赖的适配器 */
	private CityAdapter cityAdapter;
	private NavigationBar mHomeTitleBar;
	private boolean isBackEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_layout);
		// Registers with the application so CommunityActivity can find and finish this screen
		// through getActivityList.
		application.addActivity(this);
		
		String from = getIntent().getStringExtra("from");
		// Must be computed before initViews, which reads it to show or hide the back node.
		// Example: from "home" gives false; a null or other value gives true.
		isBackEnabled = StringUtil.isNullOrEmpty(from)
				|| !from.equals("home");
		initViews();
		setListener();

		Arrays.sort(data, new PinyinComparator());
		dataList = new ArrayList<String>();
		for (int i = 0; i < data.length; i++) {
			City city = new City();
			city.setCityId(i);
			city.setCityName(data[i]);
			dataList.add(data[i]);
		}

		cityAdapter = new CityAdapter(this);
		mStickyList.setAdapter(cityAdapter);
		cityAdapter.getData().addAll(dataList);
		cityAdapter.notifyDataSetChanged();
	}

	@Override
	public NavigationBar getNavigationBar() {
		return mHomeTitleBar;
	}
	
	private void initViews() {
		show = (TextView) findViewById(R.id.show);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		mStickyList = (StickyListHeadersListView) findViewById(R.id.city_list);
		mHomeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "选择小区");
		if(isBackEnabled){
			mHomeTitleBar.setNodeVisibility(NavigationBar.NavigationNode.LEFT_NODE, View.VISIBLE);
			mHomeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE,new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					CityActivity.this.finish();
				}
			});
		} else {
			mHomeTitleBar.setNodeVisibility(NavigationBar.NavigationNode.LEFT_NODE, View.GONE);
		}
	}
	
	private void setListener() {
		sideBar.setOnTouchingLetterChangedListener(this);
		mStickyList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String cityName = cityAdapter.getItem(position);
		Intent intent = new Intent(this, CommunityActivity.class);
		intent.putExtra("cityName", cityName);
		if(!isBackEnabled){
			intent.putExtra("from", "home");
		}
		// Request code 200 is the one onActivityResult checks before forwarding a chosen
		// community.
		startActivityForResult(intent, 200);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		if ("".equals(s) || s == null) {
			return;
		} else {
			show.setVisibility(View.VISIBLE);
			show.setText(s);
			// Each touch hides the letter overlay again after 1500 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					show.setVisibility(View.GONE);
				}
			}, 1500);
			
			int position = alphaIndexer(s);
			// alphaIndexer returns -1 when nothing matches; then the list is not moved.
			if (position >= 0) {
				mStickyList.setSelection(position);
			}
		}
	}

	/**
	 * 根据分类的首字母查询对应的Item位置
	 */
	public int alphaIndexer(String s) {
		// Scans in order and returns the index of the first city whose pinyin alpha starts with s;
		// blank entries are skipped, and -1 means no match or no list yet.
		int position = -1;
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				String st = dataList.get(i).trim();
				if ("".equals(st) || st == null) {
					continue;
				} else {
					if (PinyinUtils.getInstance().getAlpha(st).startsWith(s)) {
						position = i;
						break;
					}
				}
			}
		} 
		return position;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from the child just closes this screen; any other non-canceled result for
		// request 200 carries a Community that is handed up to this screen's caller with result
		// code 200.
		if(resultCode == RESULT_OK) {
			finish();
		} else if(resultCode != RESULT_CANCELED && requestCode == 200) {
			Community community = (Community)data.getSerializableExtra("community");
			Intent intent = new Intent();
			intent.putExtra("community", community);
			setResult(200, intent);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Returning false without calling super keeps the back key from closing the screen when
		// back is disabled.
		if(!isBackEnabled && keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}
	    return super.onKeyDown(keyCode, event);  
	} 
	
}
