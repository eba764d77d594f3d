/*
 * Hosts the main screen, where four fragments are created once and stacked in one container, and
 * the bottom radio group switches between them by hiding every fragment and showing one. onCreate
 * wires the widgets, starts the push SDK, initialises ScreenUtil, adds the fragments and then
 * shows the home fragment. That order matters because commitFragment looks fragments up in the map
 * that initFragments fills. Tab changes only happen for a logged-in user. Leaving takes two back
 * presses within two seconds, and the second press also releases app-wide caches and the request
 * queue.
 */
package com.bravanor.homeplus.home;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.ScreenUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.common.utils.ToastUtil;
import com.bravanor.homeplus.cst.Cst;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.fragment.HomeFragment;
import com.bravanor.homeplus.home.fragment.WebContainerFragment;
import com.bravanor.homeplus.home.response.CommunityResponse;
import com.bravanor.homeplus.square.fragment.SquareFragment;
import com.bravanor.homeplus.user.fragment.MeFragment;
import com.bravanor.homeplus.widget.NavigationBar;

import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends BaseActivity {

    private NavigationBar mNavigationBar;
    private RadioGroup bottomTab;
    /**
     * Application cast to App; supplies the login check for tab switches and closeActivity on
     * exit.
     */
    private App app;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;

    /**
     * Maps a resource id, used here only as a key, to its fragment, sized for the four tabs;
     * cleared and set to null on exit.
     */
    private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>(4);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        setContentView(R.layout.activity_home);
        initWidget();
        initPush();
        ScreenUtil.init(HomeActivity.this);
        initFragments();
        // Without this call all four fragments just added would stay visible on top of each other
        // in the same container.
        commitFragment(R.id.main_page_fragment);
    }

    /**
     * fragment初始化
     */
    private void initFragments() {
        // One transaction adds all four fragments to the same container, so switching tabs later
        // only needs hide and show, never re-creation.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        //第一个fragment
        Fragment homeFragment = new HomeFragment();
        fragments.put(R.id.main_page_fragment, homeFragment);
        fragmentTransaction.add(R.id.home_fragment, homeFragment);
        //第二个fragment
        WebContainerFragment webContainerFragment = new WebContainerFragment();
        Bundle bundle = new Bundle();
        // The URL is concatenated now, so a later change to UrlCst.ROOT_URL does not reach this
        // fragment.
        bundle.putString("url", UrlCst.ROOT_URL + "/mobileh5/services.html");
        bundle.putString("from", "home");
        webContainerFragment.setArguments(bundle);
        fragments.put(R.id.web_container_fragment, webContainerFragment);
        fragmentTransaction.add(R.id.home_fragment, webContainerFragment);
        //第三个fragment
        Fragment squareFragment = new SquareFragment();
        fragments.put(R.id.square_fragment, squareFragment);
        fragmentTransaction.add(R.id.home_fragment, squareFragment);
        //第四个fragment
        Fragment meFragment = new MeFragment();
        fragments.put(R.id.me_fragment, meFragment);
        fragmentTransaction.add(R.id.home_fragment, meFragment);

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    /**
     * Hides every fragment and shows the one keyed by fragmentId; for an unknown id nothing is
     * hidden or shown and an empty transaction is committed.
     */
    private void commitFragment(int fragmentId) {
        // Navigation buttons are reset on every switch, so a tab that uses the left or first right
        // node must set them up again after it is shown.
        hiddenNavigateButton();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment fragment = fragments.get(fragmentId);
        if (fragment != null) {
            for (Fragment fg : fragments.values()) {
                fragmentTransaction.hide(fg);
            }
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * Hides the left and first right navigation nodes and drops the right node's click listener.
     */
    public void hiddenNavigateButton() {
        getNavigationBar().setNodeVisibility(NavigationBar.NavigationNode.LEFT_NODE, View.GONE);
        getNavigationBar().setNodeVisibility(NavigationBar.NavigationNode.RIGHT_NODE_01, View.GONE);
        getNavigationBar().setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, null);
    }

    /**
     * 个推初始化
     */
    private void initPush() {
        // The application context keeps the push SDK from holding on to this activity.
        PushManager.getInstance().initialize(this.getApplicationContext());
    }

    private void initWidget() {
        mNavigationBar = (NavigationBar) findViewById(R.id.home_title_bar);

        bottomTab = (RadioGroup) findViewById(R.id.home_bottom_tab);
        bottomTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Logged-out users are sent to login and the visible fragment is left as it was,
                // even though the radio selection has already changed.
                if (!app.isLogin()) {
                    App.toLogin(HomeActivity.this);
                } else {
                    switch (checkedId) {
                        case R.id.home_menu:
                            // Cached community JSON sets the home title; the fixed default title
                            // is used when the string is empty, parsing gives null, or it holds no
                            // community.
                            String data = SharedUtil.getString(HomeActivity.this, Cst.FUNCTION_CODE);
                            if (StringUtil.isNullOrEmpty(data)) {
                                mNavigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "家加");
                            } else {
                                CommunityResponse resp = JacksonUtil.toObject(data, CommunityResponse.class);
                                if (resp != null) {
                                    if (resp.getCommunity() != null) {
                                        mNavigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, resp.getCommunity().getCommunityName());
                                    } else {
                                        mNavigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "家加");
                                    }
                                } else {
                                    mNavigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "家加");
                                }
                            }
                            commitFragment(R.id.main_page_fragment);
                            break;
                        case R.id.home_menu_fresh:
                            mNavigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "新鲜事");
                            commitFragment(R.id.square_fragment);
                            break;
                        case R.id.home_menu_encyclopedias:
                            mNavigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "家加维修");
                            commitFragment(R.id.web_container_fragment);
                            break;
                        case R.id.home_menu_me:
                            mNavigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "我的");
                            commitFragment(R.id.me_fragment);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: a press at t=10000 ms shows the toast and stores 10000; a press at 11500 gives
        // 1500, not over 2000, so the app exits; a press at 12500 would instead show the toast
        // again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showLongToast(getApplicationContext(), "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();

            if (fragments != null && fragments.size() > 0) {
                fragments.clear();
                fragments = null;
            }
            // These calls release resources shared by the whole app, not just this activity.
            app.closeActivity();
            ImageLoader.getInstance().clearMemoryCache();
            HttpRequestQueueManager.getRequestQueueManager().release();
        }
    }

    /**
     * Returns the bar found in initWidget, so it is null until onCreate has run.
     */
    @Override
    public NavigationBar getNavigationBar() {
        return this.mNavigationBar;
    }
}
