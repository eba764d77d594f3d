/*
 * Drives the home screen: an ad banner carousel, a grid of service tiles that open their screens
 * only for a logged-in user, and the community name in the navigation bar. Community data comes
 * either from a CommunityService request or from JSON cached in shared preferences, and both paths
 * end in parseFunctions, which fills the banner, keeps the property info and function list, and
 * re-caches the JSON. A load starts when the fragment is shown again or when the change-community
 * broadcast arrives. A community id of "-1" also posts a delayed message that opens the city
 * picker. The static App.isRefreshFunctionCode decides between network and cache, and
 * needRefreshData decides whether parseFunctions acts at all.
 */
package com.bravanor.homeplus.home.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.buy.HomePlusBuyActivity;
import com.bravanor.homeplus.car.CarActivity;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.ScreenUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.common.utils.ToastUtil;
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.HomeActivity;
import com.bravanor.homeplus.home.HomeExpressActivity;
import com.bravanor.homeplus.home.PropertyPayActivity;
import com.bravanor.homeplus.home.WebContainerActivity;
import com.bravanor.homeplus.home.adapter.AdViewAdapter;
import com.bravanor.homeplus.home.model.Banner;
import com.bravanor.homeplus.home.model.Function;
import com.bravanor.homeplus.home.model.PropertyInfo;
import com.bravanor.homeplus.home.response.CommunityResponse;
import com.bravanor.homeplus.home.service.CommunityService;
import com.bravanor.homeplus.maintain.HomePlusMaintainActivity;
import com.bravanor.homeplus.maintain.PropertyRepairActivity;
import com.bravanor.homeplus.notice.NoticeActivity;
import com.bravanor.homeplus.study.StudyActivity;
import com.bravanor.homeplus.user.CityActivity;
import com.bravanor.homeplus.widget.NavigationBar;

import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {
    // 广告
    private ViewPager adBanner;
    // 显示内容
    private TextView bannerTitle;
    private TextView bannerCountText;
    // 当前选中的位置
    private int dotIndex = 0;

    /**
     * The hosting activity, cast once in onCreateView; hosting this fragment in any other activity
     * makes that cast throw ClassCastException.
     */
    private HomeActivity context;

    private AdViewAdapter adViewAdapter;
    /**
     * Set only in parseFunctions on an OK status; the page listener reads it, and pager pages
     * exist only after it has been filled with at least one banner.
     */
    private List<Banner> bannerList;
    private App app;

    // 公告栏
    private RelativeLayout announcementImage;
    private RelativeLayout maintainImage;
    private LinearLayout repairImage;
    private RelativeLayout studyImage;
    private LinearLayout paintImage;

    private PropertyInfo propertyInfo;
    private CommunityService communityService;
    private List<Function> functions;
    private DisplayImageOptions options;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root are not applied when
        // inflating.
        View view = inflater.inflate(R.layout.home_fragment_layout, null);
        context = (HomeActivity) getActivity();

        // Corner radius of 4dp converted to pixels for this screen's density; every banner image
        // is displayed with these options.
        options = App.getDefaultRoundedImageLoaderOption(ScreenUtil.dip2px(4));
        app = (App) context.getApplication();
        announcementImage = (RelativeLayout) view.findViewById(R.id.announcementImage);
        maintainImage = (RelativeLayout) view.findViewById(R.id.maintainImage);
        repairImage = (LinearLayout) view.findViewById(R.id.repairImage);
        paintImage = (LinearLayout) view.findViewById(R.id.paintImage);
        studyImage = (RelativeLayout) view.findViewById(R.id.studyImage);
        bannerTitle = (TextView) view.findViewById(R.id.banner_title);
        bannerCountText = (TextView) view.findViewById(R.id.banner_count);

        announcementImage.setOnClickListener(this);
        maintainImage.setOnClickListener(this);
        repairImage.setOnClickListener(this);
        paintImage.setOnClickListener(this);
        studyImage.setOnClickListener(this);
        // Tiles not kept in fields are wired here directly; all nine clickable views share
        // onClick, which switches on the view id.
        view.findViewById(R.id.politicsImage).setOnClickListener(this);
        view.findViewById(R.id.butlerImage).setOnClickListener(this);
        view.findViewById(R.id.payImage).setOnClickListener(this);
        view.findViewById(R.id.expressImage).setOnClickListener(this);

        adBanner = (ViewPager) view.findViewById(R.id.ad_banner);
        adViewAdapter = new AdViewAdapter();
        adBanner.setAdapter(adViewAdapter);
        adBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Drops a selection index with no matching banner, e.g. index 3 when only three
                // banners (indices 0 to 2) are held.
                if (bannerList.size() < 1 || bannerList.size() <= i) {
                    return;
                }
                Banner banner = bannerList.get(i);
                bannerTitle.setText(banner.getName());
                // The counter is 1-based: selecting index 0 of four banners shows "1/4".
                bannerCountText.setText((i + 1) + "/" + bannerList.size());
                dotIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Responses for this service go to requestListener; the receiver registered next is
        // unregistered in onDestroyView, so each created view holds exactly one registration.
        communityService = new CommunityService(context);
        // 绑定广播接收器
        getActivity().registerReceiver(changeCommunityReceiver,
                new IntentFilter("com.bravanor.homeplus.ACTION_HOME_CHANGE_COMMUNITY"));
        return view;
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        // Static flag shared through App: true means fetch from the server; a successful response
        // clears it so later shows reuse the cached JSON, and an error sets it again so the next
        // show retries.
        if (App.isRefreshFunctionCode) {
            // A null, empty or "-1" community id means no community is chosen, so no request is
            // sent; checkCommunity handles the "-1" case by opening the city picker.
            if (app != null && !StringUtil.isNullOrEmpty(app.getCommunityId()) && !app.getCommunityId().equals("-1")) {
                ((BaseActivity) getActivity()).showProgressDialog();
                communityService.communityInfo(app.getCommunityId(), requestListener);
            }
        } else {
            // Cached path; parseFunctions still ignores this JSON unless needRefreshData is true.
            String json = SharedUtil.getString(context, Cst.FUNCTION_CODE);
            parseFunctions(json);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on show/hide transactions, so both steps run each time the
        // fragment becomes visible again, the community check first.
        if (!hidden) {
            checkCommunity();
            reloadData();
        }
    }

    private void checkCommunity() {
        // Posts message 1 after 500 ms; the handler ignores the message contents and opens the
        // city picker.
        if (app.getCommunityId().equals("-1")) {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * 按钮事件
     */
    @Override
    public void onClick(View v) {

        // The login check comes before the id switch, so every tile sends a logged-out user to the
        // login screen with a toast instead.
        if (!app.isLogin()) {
            ToastUtil.showLongToast(context, Cst.LOGIN_TIPS);
            App.toLogin(getActivity());
        } else {
            switch (v.getId()) {
                case R.id.maintainImage:
                    // 家园服务
                    Intent intent = new Intent(context, WebContainerActivity.class);
                    intent.putExtra("url", UrlCst.ROOT_URL + "/mobileh5/services.html");
                    startActivity(intent);
                    break;
                case R.id.announcementImage:
                    // 公告栏
                    intent = new Intent(context, NoticeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.repairImage:
                    // 维修报修
                    intent = new Intent(context, PropertyRepairActivity.class);
                    // Passes the property info from the last OK response; it stays null until one
                    // has been parsed.
                    intent.putExtra("PropertyInfo", propertyInfo);
                    startActivity(intent);
                    break;
                case R.id.paintImage:
                    // 家居采购
                    intent = new Intent(context, HomePlusBuyActivity.class);
                    startActivity(intent);
                    break;
                case R.id.studyImage:
                    intent = new Intent(context, CarActivity.class);
                    startActivity(intent);
                    break;
                case R.id.politicsImage:
                    // 政务学习
                    intent = new Intent(context, StudyActivity.class);
                    startActivity(intent);
                    break;
                case R.id.butlerImage:
                    // 网络管家
                    intent = new Intent(context, HomePlusMaintainActivity.class);
                    startActivity(intent);
                    break;
                case R.id.payImage:
                    // 物业缴费
                    intent = new Intent(context, PropertyPayActivity.class);
                    startActivity(intent);
                    break;
                case R.id.expressImage:
                    // 快递
                    intent = new Intent(context, HomeExpressActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared by reloadData and the change-community receiver, so both paths finish in
     * parseFunctions.
     */
    private StringResponseListener requestListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            // Flags are updated before the getActivity check, so a response arriving after detach
            // still clears the refresh flag and re-arms parsing.
            App.isRefreshFunctionCode = false;
            needRefreshData = true;
            if (getActivity() == null) {
                return;
            }
            ((BaseActivity) getActivity()).dismissProgressDialog();
            parseFunctions(response);
        }

        @Override
        public void onError(String errorMessage) {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).dismissProgressDialog();
            }
            // Setting the flag again makes the next show of the fragment request the data once
            // more instead of reading the cache.
            App.isRefreshFunctionCode = true;
        }
    };

    /**
     * One-shot gate for parseFunctions: it starts true so the first cached load is applied,
     * parseFunctions clears it, and only a network success sets it back.
     */
    private boolean needRefreshData = true;

    /**
     * 解析功能栏并设置显示
     *
     * @param json
     */
    private void parseFunctions(String json) {
        // A cached reload while the gate is closed is ignored entirely, leaving the screen as it
        // is.
        if (!needRefreshData) {
            return;
        }
        if (StringUtil.isNullOrEmpty(json)) {
            return;
        }
        // Cleared before deserializing, so even JSON that fails to convert uses up the gate.
        needRefreshData = false;
        CommunityResponse communityResponse = JacksonUtil.toObject(json, CommunityResponse.class);
        // A failed conversion ends here, with the screen unchanged.
        if (communityResponse == null) {
            return;
        }
        // 显示中间小区名称
        if (communityResponse.getCommunity() != null) {
            ((BaseActivity) getActivity()).getNavigationBar().setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE,
                    communityResponse.getCommunity().getCommunityName());
        }
        // Only an OK status updates the banner, property info and functions and re-caches the
        // JSON; TO_LOGIN sends the user to login, and any other status changes only the title and
        // the message.
        if (Status.OK.equals(communityResponse.getStatus())) {
            bannerList = communityResponse.getCommunity().getBannerList();
            if (bannerList != null && bannerList.size() > 0) {
                // Shows the first banner's text and a counter starting at 1, e.g. "1/3" for three
                // banners.
                bannerCountText.setText("1/" + bannerList.size());
                Banner banner = bannerList.get(0);
                bannerTitle.setText(banner.getName());
                // Clearing and notifying first lets the pager drop the old pages before the new
                // views are added.
                adViewAdapter.getData().clear();
                adViewAdapter.notifyDataSetChanged();
                for (int i = 0; i < bannerList.size(); i++) {
                    // A final copy per iteration, so each click listener holds its own banner.
                    final Banner mBanner = bannerList.get(i);
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseActivity) getActivity()).forwardToActivity(mBanner.getDesUrl(), true);
                        }
                    });
                    adViewAdapter.getData().add(imageView);
                    // The image URL is ROOT_URL followed by the banner's imgUrl; the image loads
                    // asynchronously into a view already held by the adapter.
                    ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + mBanner.getImgUrl(), imageView, options);
                }
                // One notification after all views are added rebuilds the pager with the full set.
                adViewAdapter.notifyDataSetChanged();
            } else {
                // A null or empty banner list leaves an empty pager with blank title and counter.
                adViewAdapter.getData().clear();
                adViewAdapter.notifyDataSetChanged();
                bannerCountText.setText(null);
                bannerTitle.setText(null);
            }
            // 物业面板
            propertyInfo = communityResponse.getCommunity().getPropertyInfo();
            // 主功能面板
            functions = communityResponse.getCommunity().getFunctions();
            // 存储功能面板数据
            SharedUtil.putString(context, Cst.FUNCTION_CODE, json);
        } else if (Status.TO_LOGIN.equals(communityResponse.getStatus())) {
            // The login screen is opened with the stored activity as context.
            App.toLogin(context);
        }
        // 显示提示消息
        String message = communityResponse.getMessage();
        // The server message is shown for any status, including OK.
        if (!StringUtil.isNullOrEmpty(message)) {
            ((BaseActivity) getActivity()).showMessage(message, 1000);
        }
    }

    /**
     * Every message, whatever its what value, opens the city picker marked as coming from "home",
     * using a custom slide-in transition.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent(context, CityActivity.class);
            intent.putExtra("from", "home");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_normal);
        }
    };

    /**
     * 切换小区动作广播
     */
    private BroadcastReceiver changeCommunityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.bravanor.homeplus.ACTION_HOME_CHANGE_COMMUNITY".equals(action)) {
                // Same "-1" rule as reloadData, but this path always requests and ignores
                // App.isRefreshFunctionCode.
                if (!app.getCommunityId().equals("-1")) {
                    ((BaseActivity) getActivity()).showProgressDialog();
                    communityService.communityInfo(app.getCommunityId(), requestListener);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // The unregister pairs with the registration in onCreateView, so a view recreated later
        // registers again without leaving a duplicate.
        super.onDestroyView();
        // 销毁广播接收器
        getActivity().unregisterReceiver(changeCommunityReceiver);
        // A city picker still pending would open after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
