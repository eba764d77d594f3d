/*
 * Common base for the app's screens. It caches the App instance in onCreate, so subclasses must
 * call super.onCreate before using application. The progress dialog is built lazily once and
 * reused. The message toast is shown long but cut short by a posted Runnable after the requested
 * milliseconds. onDestroy hides the dialog and drops the pending cancel so neither outlives the
 * activity.
 */
package com.bravanor.homeplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.WebContainerActivity;
import com.bravanor.homeplus.widget.NavigationBar;

/** A screen with its own NavigationBar, a waiting dialog and short messages. */
public abstract class BaseActivity extends Activity {

	protected App application;

	private ProgressDialog progressDialog;
	private Toast message;
	private final Handler handler = new Handler();
	private final Runnable hideMessage = new Runnable() {
		@Override
		public void run() {
			dismissMessage();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (App) getApplication();
	}

	public abstract NavigationBar getNavigationBar();

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请稍候...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// Skipped when the dialog is already visible or the activity is finishing, since a dialog
		// cannot be shown on a window that is going away.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Shows text for about ms milliseconds. */
	public void showMessage(String text, int ms) {
		// Cancels any earlier toast and its pending cancel first, so a new message replaces the
		// old one instead of queueing behind it; an empty text only clears.
		dismissMessage();
		if (StringUtil.isNullOrEmpty(text)) {
			return;
		}
		message = Toast.makeText(this, text, Toast.LENGTH_LONG);
		message.show();
		// LENGTH_LONG is the upper bound; hideMessage cancels the toast after ms, so 1000 gives
		// about one second.
		handler.postDelayed(hideMessage, ms);
	}

	public void dismissMessage() {
		handler.removeCallbacks(hideMessage);
		if (message != null) {
			message.cancel();
			message = null;
		}
	}

	/** Opens url in WebContainerActivity; relative: url is a server path appended to UrlCst.ROOT_URL. */
	public void forwardToActivity(String url, boolean relative) {
		Intent intent = new Intent(this, WebContainerActivity.class);
		// Full http or https urls pass through unchanged even when relative is true, while
		// "/page/a" becomes ROOT_URL followed by "/page/a".
		if (relative && !StringUtil.isNullOrEmpty(url) && !url.startsWith("http")) {
			url = UrlCst.ROOT_URL + url;
		}
		intent.putExtra("url", url);
		startActivity(intent);
	}

	public void setNavigationTitle(String title) {
		getNavigationBar().setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, title);
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		handler.removeCallbacks(hideMessage);
		super.onDestroy();
	}
}
