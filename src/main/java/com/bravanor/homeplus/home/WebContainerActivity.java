/*
 * Shows one web page in a WebContainerFragment, taking its address from the intent's url extra and
 * falling back to a bundled error page when the extra is missing or empty.
 */
package com.bravanor.homeplus.home;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.home.fragment.WebContainerFragment;
import com.bravanor.homeplus.widget.NavigationBar;

public class WebContainerActivity extends BaseActivity {
    /**
     * Local asset page shown when no URL is supplied.
     */
    public static final String DEFAULT_URL = "file:///android_asset/error.html";
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_container);
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        String url = getIntent().getStringExtra("url") ;
        if (StringUtil.isNullOrEmpty(url)) {
            url = DEFAULT_URL;
        }

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        WebContainerFragment fragment = new WebContainerFragment();

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);

        // replace, not add, so if onCreate runs again on recreation it swaps out any restored
        // fragment in the container instead of stacking a second one.
        fragmentTransaction.replace(R.id.webContainer, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    @Override
    public NavigationBar getNavigationBar() {
        return navigationBar;
    }
}
