/*
 * Binds Shop items to rows that show a name, a description, a prefixed address, an icon, up to two
 * thumbnails, and phone and voice buttons. Clicks on the buttons and thumbnails all go to the one
 * listener given through setOnClickListener. Each row stores its position as a tag on the
 * thumbnails' container and on the phone container, so that listener can look the Shop up again.
 * Images load through the shared ImageLoader with two option sets built in the constructor: one
 * for the icon and one for the thumbnails.
 */
package com.bravanor.homeplus.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.utils.ScreenUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.user.model.Shop;

import java.util.List;

public class ShopAdapter extends AbstractBaseAdapter<Shop> {

	private DisplayImageOptions imageOptions;
	private DisplayImageOptions shopOptions;
	
	private LinearLayout.LayoutParams singleParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(120f), ScreenUtil.dip2px(150f));

	public ShopAdapter(Context ctx) {
		super(ctx);
		int width = ScreenUtil.getScreenWidth();
		// Example: a screen width of 1080 gives 520 before dip2px converts it.
		width = width / 2 - 20;
		int size = ScreenUtil.dip2px(width);
		singleParams = new LinearLayout.LayoutParams(size, size);
	
		shopOptions = App.getDefaultImageLoaderOption(R.drawable.msg_shop_default);
		imageOptions = App.getDefaultImageLoaderOption(R.drawable.default_iamge);
	}

	private View.OnClickListener onClickListener;

	/**
	 * Rows pick the listener up only when they are next bound, so set it before the adapter is
	 * attached to the list.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public IViewHolder<Shop> getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.shop_item;
	}

	private class ViewHolder implements IViewHolder<Shop> {

		TextView shopName;
		ImageView shopIc;
		TextView shopDesc;
		TextView shopAddress;

		View phoneParent;
		View phone;
		View voice;

		ImageView firstImage;
		ImageView secondImage;

		LinearLayout shopImages;

		@Override
		public void initViews(View view, int position) {
			shopName = (TextView) view.findViewById(R.id.shop_name);
			shopIc = (ImageView) view.findViewById(R.id.shop_ic);
			shopDesc = (TextView) view.findViewById(R.id.shop_desc);
			shopAddress = (TextView) view.findViewById(R.id.shop_address);

			phoneParent = view.findViewById(R.id.shop_item_phone_parent);
			
			phone = view.findViewById(R.id.shop_item_phone);
			voice = view.findViewById(R.id.shop_item_voice);

			firstImage = (ImageView) view.findViewById(R.id.shop_pic_one);
			secondImage = (ImageView) view.findViewById(R.id.shop_pic_two);

			shopImages = (LinearLayout) view.findViewById(R.id.shop_pics);
		}

		@Override
		public void updateData(Shop shop, int position) {

			// The click handler reads these tags from the clicked view's parent to find the row's
			// Shop; they are reset on every bind because row views are reused.
			shopImages.setTag(position);
			phoneParent.setTag(position);

			shopName.setText(shop.getShopName());

			shopDesc.setText(shop.getShopDesc());

			shopAddress.setText(address + shop.getShopAddress());

			// One listener serves every view, and it tells clicks apart by view id.
			phone.setOnClickListener(onClickListener);
			voice.setOnClickListener(onClickListener);
			firstImage.setOnClickListener(onClickListener);
			secondImage.setOnClickListener(onClickListener);

			// The icon is loaded only when a path is present; without one the default icon replaces
			// a reused row's.
			if (!StringUtil.isNullOrEmpty(shop.getShopIc())) {
				ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + shop.getShopIc(),shopIc,shopOptions);
			} else {
				ImageLoader.getInstance().displayImage(null, shopIc, shopOptions);
			}

			List<String> pics = shop.getSmallImageList();

			// Made visible first so a reused row that had no pictures shows the thumbnail again.
			// With three paths, only the first two are shown, each loaded from ROOT_URL plus the
			// path with the small-picture type query appended.
			firstImage.setVisibility(View.VISIBLE);
			if (pics == null || pics.isEmpty()) {
				firstImage.setVisibility(View.GONE);
				secondImage.setVisibility(View.GONE);
			} else if (pics.size() == 1) {
				ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + pics.get(0)+"?picType=" + Cst.SMALL_PIC, firstImage, imageOptions);
				
				secondImage.setVisibility(View.GONE);
			} else {
				secondImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + pics.get(0)+"?picType=" + Cst.SMALL_PIC, firstImage, imageOptions);
				ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + pics.get(1)+"?picType=" + Cst.SMALL_PIC, secondImage, imageOptions);
			}
			// Set on every bind so a reused row does not keep another shop's voice state.
			if (shop.isVoiceEnable()) {
				voice.setEnabled(true);
			} else {
				voice.setEnabled(false);
			}
		}

	}

	/**
	 * Prefix put in front of every address text.
	 */
	private static String address = "地址:";
}
