/*
 * Shows the app's name and versionName. The update button starts DownloadService, shows the
 * progress dialog and asks CommunityService.apkUpdate for the latest version, with updateListener
 * as the callback. updateListener closes the dialog. It then shows one of three things: an error,
 * an up-to-date note, or a confirm dialog whose OK passes ROOT_URL plus the returned appUrl to
 * DownloadService.downNewFile.
 */
package com.bravanor.homeplus.setting.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.model.Update;
import com.bravanor.homeplus.home.response.UpdateResp;
import com.bravanor.homeplus.home.service.CommunityService;
import com.bravanor.homeplus.home.service.DownloadService;

/**
 * 关于家加Fragment: the app's name and version, and an update check that downloads a new version.
 */
public class AboutFragment extends Fragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout's root layout_ attributes are not applied from the
		// container.
		View view = inflater.inflate(R.layout.home_about, null);
		// If the package lookup fails, version stays empty and the text reads the app name
		// followed by a space.
		String version = "";
		try {
			version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView)view.findViewById(R.id.home_about_version)).setText(getString(R.string.app_name) + " " + version);
		view.findViewById(R.id.home_about_update).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// downNewFile needs the service, which the start may not have left running.
				getActivity().startService(new Intent(getActivity(), DownloadService.class));
				((BaseActivity)getActivity()).showProgressDialog();
				new CommunityService(getActivity()).apkUpdate(updateListener);
			}
		});
		return view;
	}

	/**
	 * A single listener per fragment. Its callbacks can arrive after the fragment has left its
	 * activity, so the activity is checked for null first.
	 */
	private StringResponseListener updateListener = new StringResponseListener() {
		@Override
		public void onResponse(String response) {
			BaseActivity activity = (BaseActivity)getActivity();
			if (activity == null) {
				return;
			}
			activity.dismissProgressDialog();
			UpdateResp updateResp = JacksonUtil.toObject(response, UpdateResp.class);
			// A missing reply, a non-OK status and missing data all show the same generic error
			// message.
			if (updateResp == null || !Status.OK.equals(updateResp.getStatus()) || updateResp.getData() == null) {
				activity.showMessage(activity.getString(R.string.error_message), 1000);
			} else if (!updateResp.getData().isUpdate()) {
				activity.showMessage("已是最新版本", 1000);
			} else {
				final Update update = updateResp.getData();
				new AlertDialog.Builder(activity)
						.setTitle("发现新版本，现在下载？")
						.setMessage(update.getUpdateComment())
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// appUrl is relative to ROOT_URL. trim removes whitespace at
								// either end of the joined address before the download starts.
								DownloadService.downNewFile((UrlCst.ROOT_URL + update.getAppUrl()).trim(), "家加");
							}
						})
						.setNegativeButton(android.R.string.cancel, null)
						.create().show();
			}
		}

		@Override
		public void onError(String errorMessage) {
			// The UI is touched only while the fragment is still attached to an activity.
			if (getActivity() != null) {
				((BaseActivity)getActivity()).dismissProgressDialog();
				((BaseActivity)getActivity()).showMessage(getActivity().getString(R.string.error_message), 1000);
			}
		}
	};
}
