package com.bravanor.homeplus.home;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.widget.NavigationBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pages through the server paths "picPaths", starting at "position"; a tap closes it.
 */
public class BigPicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_big_pic);
		final List<String> paths = getPaths();
		ViewPager pager = (ViewPager) findViewById(R.id.big_pic_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(BigPicActivity.this);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + paths.get(position), image,
						App.getDefaultImageLoaderOption(R.drawable.default_iamge));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(getPosition());
	}

	protected List<String> getPaths() {
		return getIntent().getStringArrayListExtra("picPaths");
	}

	protected int getPosition() {
		return getIntent().getIntExtra("position", 0);
	}

	@Override
	public NavigationBar getNavigationBar() {
		return null;
	}
}
