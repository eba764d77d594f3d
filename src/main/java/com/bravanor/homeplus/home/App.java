package com.bravanor.homeplus.home;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bravanor.homeplus.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.ScreenUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.user.LoginActivity;
import com.bravanor.homeplus.user.model.User;
import com.bravanor.homeplus.user.response.UserResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the registered screens, the flags the screens share, and the current user read from
 * the stored login answer (SharedUtil "user" and "token").
 */
public class App extends Application {

	/** The community info has to be fetched from the server again. */
	public static boolean isRefreshFunctionCode = true;
	/** The posts list has to be fetched again. */
	public static boolean isRefreshSquare = true;
	/** Chat pushes show a notification (false while a chat screen is in front). */
	public static boolean isShowNotification = true;
	/** The user of the chat in front, or null. */
	public static String toUserId;
	/** The community chosen without logging in ("try now"). */
	public static String communityId;

	private final List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(getDefaultImageLoaderOption()).build());
		HttpRequestQueueManager.getRequestQueueManager().init(this);
		ScreenUtil.init(this);
	}

	/** Forgets the in-memory user state (after login, logout or a community change). */
	public static void reset() {
		communityId = null;
		toUserId = null;
	}

	public static void toLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static DisplayImageOptions getDefaultImageLoaderOption() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** Options that show resId while loading, on an empty path and on failure. */
	public static DisplayImageOptions getDefaultImageLoaderOption(int resId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** Options that round the corners by radius pixels. */
	public static DisplayImageOptions getDefaultRoundedImageLoaderOption(int radius) {
		return new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(radius))
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void deleteActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** Finishes every registered screen and empties the list. */
	public void closeActivity() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	public boolean isLogin() {
		return !StringUtil.isNullOrEmpty(getToken()) && currentUser() != null;
	}

	public String getToken() {
		return SharedUtil.getString(this, "token");
	}

	public String getCurrentUserId() {
		User user = currentUser();
		return user == null ? null : String.valueOf(user.getId());
	}

	/** The logged-in user's community, else the one chosen without login, else "-1". */
	public String getCommunityId() {
		UserResponse answer = getLoginAnswer();
		if (answer != null && !StringUtil.isNullOrEmpty(answer.getCommunityId())) {
			return answer.getCommunityId();
		}
		return StringUtil.isNullOrEmpty(communityId) ? "-1" : communityId;
	}

	public String getNickName() {
		User user = currentUser();
		return user == null ? null : user.getNickName();
	}

	public String getAvatar() {
		User user = currentUser();
		return user == null ? null : user.getAvatar();
	}

	public String getUserType() {
		User user = currentUser();
		return user == null ? null : user.getUserType();
	}

	public String getUserMobile() {
		User user = currentUser();
		return user == null ? null : user.getMobile();
	}

	public String getRealName() {
		User user = currentUser();
		return user == null ? null : user.getRealName();
	}

	private UserResponse getLoginAnswer() {
		return JacksonUtil.toObject(SharedUtil.getString(this, "user"), UserResponse.class);
	}

	private User currentUser() {
		UserResponse answer = getLoginAnswer();
		return answer == null ? null : answer.getData();
	}
}
