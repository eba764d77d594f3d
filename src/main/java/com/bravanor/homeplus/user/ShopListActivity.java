/*
 * Shows the shops of one shop type as a list. The type id comes from the launching Intent's
 * "shopTypeId" extra, and the title is the "shopTypeName" extra, or a fixed default when that is
 * null or empty. onCreate wires the list to a ShopAdapter whose row buttons call back into this
 * activity's onClick, then sends one UserService request whose answer requestListener appends to
 * the adapter. Clicks on a row's pictures open BigPicActivity, the phone button asks before
 * calling, and the voice button opens MessageActivity. Each finds its Shop through the row
 * position that ShopAdapter stored as a tag on the button's parent view.
 */
package com.bravanor.homeplus.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.common.utils.ToastUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.BigPicActivity;
import com.bravanor.homeplus.message.MessageActivity;
import com.bravanor.homeplus.user.adapter.ShopAdapter;
import com.bravanor.homeplus.user.model.Shop;
import com.bravanor.homeplus.user.response.ShopRespose;
import com.bravanor.homeplus.user.service.UserService;
import com.bravanor.homeplus.widget.NavigationBar;

import java.util.ArrayList;

public class ShopListActivity extends BaseActivity implements View.OnClickListener{

	private NavigationBar mHomeTitleBar;
	
	private ListView shopList;
	
	private ShopAdapter shopAdapter;
	
	private String shopTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list_activity_layout);
		
		// Passed unchanged to the request; a missing extra gives null.
		shopTypeId = getIntent().getStringExtra("shopTypeId");
		
		String shopTypeName = getIntent().getStringExtra("shopTypeName");
		
		mHomeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE,StringUtil.isNullOrEmpty(shopTypeName) ? "轻松闪购" : shopTypeName);
		mHomeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopListActivity.this.finish();
			}
		});
		
		shopList = (ListView) findViewById(R.id.shop_List);
		// The adapter must exist and have its listener set before the request is sent, since
		// requestListener writes into it.
		shopAdapter = new ShopAdapter(this);
		shopAdapter.setOnClickListener(this);
		shopList.setAdapter(shopAdapter);
		
		// Sent once per onCreate; the result arrives through requestListener.
		new UserService(this).shopList(shopTypeId, requestListener);
	}
	
	@Override
	public NavigationBar getNavigationBar() {
		return mHomeTitleBar;
	}
	
	/**
	 * 网络请求，商家列表
	 */
	private StringResponseListener requestListener = new StringResponseListener() {
		@Override
		public void onResponse(final String responseString) {
			LogUtil.debug("BrandActivity", "小区通告>>>" + responseString);
			// When toObject yields null, every branch below is skipped and nothing is shown.
			ShopRespose shopResponse = JacksonUtil.toObject(responseString, ShopRespose.class);
			if (shopResponse != null && Status.OK.equals(shopResponse.getStatus())) {
				if (shopResponse.getData() != null && shopResponse.getData().size() > 0) {
					// Rows are appended to the adapter's existing data, not swapped in; an OK
					// response with null or empty data leaves the list unchanged.
					shopAdapter.getData().addAll(shopResponse.getData());
					shopAdapter.notifyDataSetChanged();
				}
			}else if(shopResponse != null && Status.TO_LOGIN.equals(shopResponse.getStatus())){
				// A TO_LOGIN status hands over to the login flow instead of filling the list.
				App.toLogin(ShopListActivity.this);
			}else if(shopResponse != null){
				// Any other status shows the server's message.
				showMessage(shopResponse.getMessage(), 1000);
			}
		}

		@Override
		public void onError(String desc) {
			// Request failures show the error text to the user and log it.
			showMessage(desc, 1000);
			LogUtil.debug("NoticeFragment", "小区通告>>>" + desc);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_pic_one:
				// Picture index 0 or 1 becomes the start position in BigPicActivity.
				showImages(v, 0);
				break;
			case R.id.shop_pic_two:
				showImages(v, 1);
				break;
			case R.id.shop_item_phone:
				// The tag is the row position that ShopAdapter.updateData sets on the phone parent
				// view, so this relies on the phone button being a direct child of that view.
				View parent = (View) v.getParent();
				Integer position = (Integer) parent.getTag();
				Shop shop = shopAdapter.getItem(position);
				String phone = shop.getShopPhone();
				if(StringUtil.isNullOrEmpty(phone)){
					ToastUtil.showLongToast(this, "该商家未留下电话");
					return;
				}
				
				// The call is placed only after the user confirms; cancel just closes the dialog.
				new AlertDialog.Builder(this)
				.setMessage("确认拨打电话 " + phone + "?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which is why the confirmation comes first.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				
				break;
			case R.id.shop_item_voice:
				View voiceParent = (View) v.getParent();
				Integer voicePosition = (Integer) voiceParent.getTag();
				Shop voiceShop = shopAdapter.getItem(voicePosition);
				Intent voiceIntent = new Intent(this, MessageActivity.class);
				voiceIntent.putExtra("toId", voiceShop.getUserId());
				voiceIntent.putExtra("nickName", voiceShop.getShopName());
				voiceIntent.putExtra("msgType", "2");
				this.startActivity(voiceIntent);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Opens the full-size gallery for the clicked row, with position choosing which picture shows
	 * first. The row is found through the tag ShopAdapter sets on shop_pics, so the clicked image
	 * must be a direct child of it. Thumbnails come from the small image list while the gallery
	 * gets the big list, so both lists need the same order for the index to match.
	 */
	private void showImages(View v, int position) {
		View iamgeParent = (View) v.getParent();
		Integer imagePosition = (Integer) iamgeParent.getTag();
		Shop iamgeShop = shopAdapter.getItem(imagePosition);
		ArrayList<String> iamges = (ArrayList<String>) iamgeShop.getBigImageList();
		Intent iamgeIntent = new Intent(this, BigPicActivity.class);
		iamgeIntent.putStringArrayListExtra("picPaths", iamges);
		iamgeIntent.putExtra("position", position);
		this.startActivity(iamgeIntent);
	}

}
