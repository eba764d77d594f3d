/*
 * Lists Community items. Each row shows either a district heading or a community name, with a
 * check mark on selected items. updateData(int) flips one item's selection and redraws the list,
 * and the holder then picks the row form and the check mark from each item's flags.
 */
package com.bravanor.homeplus.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.user.model.Community;

public class CommunityAdapter extends AbstractBaseAdapter<Community>{

	public CommunityAdapter(Context ctx) {
		super(ctx);
	}
	
	/**
	 * 切换指定position的选中状态并刷新
	 * @param position
	 */
	public void updateData(int position) {
		// Flips the flag, so calling twice on the same position restores the original state;
		// position must be within getData()'s range.
		if(getData().get(position).isSelected()){
			getData().get(position).setSelected(false);
		}else{
			getData().get(position).setSelected(true);
		}
		notifyDataSetChanged();
	}

	@Override
	public IViewHolder<Community> getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.community_item;
	}
	
	private class ViewHolder implements IViewHolder<Community>{
		TextView communityName;
		TextView districtName;
		View parent;
		ImageView state;
		
		@Override
		public void initViews(View view, int position) {
			communityName = (TextView) view.findViewById(R.id.community_name);
			districtName = (TextView) view.findViewById(R.id.community_district_name);
			parent = view.findViewById(R.id.community_name_parent);
			state = (ImageView) view.findViewById(R.id.community_state);
		}

		@Override
		public void updateData(Community community, int position) {
			// Both branches set both visibilities because a reused row may have shown the other
			// form before.
			if(community.isDistrict()){
				districtName.setVisibility(View.VISIBLE);
				parent.setVisibility(View.GONE);
				districtName.setText(community.getDistrictName());
			}else{
				districtName.setVisibility(View.GONE);
				parent.setVisibility(View.VISIBLE);
				communityName.setText(community.getCommunityName());
			}
			
			if(community.isSelected()){
				state.setBackgroundResource(R.drawable.checked);
			}else{
				// Clearing the background removes a check mark left over on a reused row.
				state.setBackground(null);
			}
		}
		
	}
	
}
