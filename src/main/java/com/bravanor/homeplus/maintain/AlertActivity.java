/*
 * Shows a centred, dialog-like window that loops a frame animation and closes itself after five
 * seconds. Touches outside the window and the back key are both ignored, so neither closes it
 * before the timer runs out, and no navigation bar is supplied.
 */
package com.bravanor.homeplus.maintain;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.widget.NavigationBar;

public class AlertActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anim);
		setFinishOnTouchOutside(false);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is 90% of the display width, e.g. a 1080 px wide display gives 972 px; the
		// background is dimmed by half.
		lp.width = (int) (display.getWidth() * 0.9);
		lp.alpha = 1.0f;
		lp.dimAmount = 0.5f; // 灰度
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.CENTER);

		// 设置动画
		final ImageView imageView = (ImageView) findViewById(R.id.anim_image);
		final AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
		animation.setOneShot(false);
		// start() does nothing on an animation already marked running, so stopping first makes it
		// begin again from the start.
		animation.stop();
		animation.start();

		// 计时器, 关闭页面
		new CountDownTimer(5 * 1000, 1 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				animation.stop();
				finish();
			}
		}.start();
	}

	@Override
	public NavigationBar getNavigationBar() {
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so it cannot close the page.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
