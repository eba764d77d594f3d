/*
 * Binds MerchantTypeModel items to rows that show the category name and an icon loaded through the
 * shared ImageLoader. The icon URL is ROOT_URL followed by the item's image path. The display
 * options are built once in the constructor around the shop_category_default drawable.
 */
package com.bravanor.homeplus.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.user.model.MerchantTypeModel;

public class ShopCategoryAdapter extends AbstractBaseAdapter<MerchantTypeModel> {

	private DisplayImageOptions options ;
	
	public ShopCategoryAdapter(Context ctx) {
		super(ctx);
		// Built once and shared by every row rather than rebuilt on each bind.
		options = App.getDefaultImageLoaderOption(R.drawable.shop_category_default);
	}

	@Override
	public IViewHolder<MerchantTypeModel> getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.shop_category_item;
	}

	private class ViewHolder implements IViewHolder<MerchantTypeModel> {

		TextView categoryName;
		ImageView categoryIc;

		@Override
		public void initViews(View view, int position) {
			categoryName = (TextView) view.findViewById(R.id.shop_category_name);
			categoryIc = (ImageView) view.findViewById(R.id.shop_category_ic);
		}

		@Override
		public void updateData(MerchantTypeModel merchantTypeModel, int position) {
			categoryName.setText(merchantTypeModel.getShopTypeName());
			// Reloaded on every bind, so a reused row's ImageView switches to the new item's icon.
			ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL+ merchantTypeModel.getShopTypeImage(), categoryIc, options);
		}

	}
}
