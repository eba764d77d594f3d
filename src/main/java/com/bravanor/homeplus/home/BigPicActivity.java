/*
 * Shows the pictures of the "picPaths" extra full-screen in a pager, opening on the "position"
 * extra; tapping any picture closes the screen.
 */
package com.bravanor.homeplus.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.adapter.AdViewAdapter;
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
		List<String> paths = getPaths();
		ViewPager pager = (ViewPager) findViewById(R.id.big_pic_pager);
		AdViewAdapter adapter = new AdViewAdapter();
		// One ImageView per path, in list order, so pager page n shows the n-th path.
		for (String path : paths) {
			ImageView image = new ImageView(this);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Paths are relative to UrlCst.ROOT_URL; the default picture stands in while loading,
			// for an empty path and when loading fails.
			ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + path, image,
					App.getDefaultImageLoaderOption(R.drawable.default_iamge));
			adapter.getData().add(image);
		}
		pager.setAdapter(adapter);
		// Set after the adapter so the pager already has its pages; without the extra it opens on
		// the first picture.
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
		// Null, so this screen has no title bar.
		return null;
	}
}
