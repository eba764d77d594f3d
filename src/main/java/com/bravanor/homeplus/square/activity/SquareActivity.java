/*
 * Hosts SquareFragment in posts_square_container under a title bar labelled 新鲜事. Taps on the
 * middle node are timed. A tap within 1000 ms of the previous one calls the registered
 * TitleBarDoubleClickCallback, if one was set through setTitleBarDoubleClickCallback.
 */
package com.bravanor.homeplus.square.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.square.fragment.SquareFragment;
import com.bravanor.homeplus.widget.NavigationBar;

/**
 * 随手拍列表页: hosts SquareFragment; a double tap on the title calls the callback.
 */
public class SquareActivity extends BaseActivity {

    public interface TitleBarDoubleClickCallback {
        void onTitleBarDoubleClick();
    }

    private NavigationBar navigationBar;
    private TitleBarDoubleClickCallback titleBarDoubleClickCallback;
    /**
     * Starts at 0, so the first tap is always far more than 1000 ms after it and never counts as a
     * double tap.
     */
    private long lastTitleClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posts_square_activity);
        navigationBar = (NavigationBar) findViewById(R.id.home_title_bar);
        navigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "新鲜事");
        navigationBar.setNodeOnclickListener(NavigationBar.NavigationNode.MIDDLE_NODE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // Taps at t and t+800 fire the callback; taps at t and t+1200 do not. A third tap
                // at t+1600 fires again, because the time is compared with the previous tap.
                if (now - lastTitleClickTime <= 1000 && titleBarDoubleClickCallback != null) {
                    titleBarDoubleClickCallback.onTitleBarDoubleClick();
                }
                // The time is updated on every tap, including one that fired the callback.
                lastTitleClickTime = now;
            }
        });
        // Added hidden, then shown, so the fragment checks its function code and loads as on the home tab.
        Fragment fragment = new SquareFragment();
        getFragmentManager().beginTransaction().add(R.id.posts_square_container, fragment).hide(fragment).commit();
        getFragmentManager().beginTransaction().show(fragment).commit();
    }

    /**
     * Holds one callback only. A new call replaces the old one, and null stops the callback.
     */
    public void setTitleBarDoubleClickCallback(TitleBarDoubleClickCallback callback) {
        titleBarDoubleClickCallback = callback;
    }

    @Override
    public NavigationBar getNavigationBar() {
        return navigationBar;
    }
}
