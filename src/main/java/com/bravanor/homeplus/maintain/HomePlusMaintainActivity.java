/*
 * Hosts the network housekeeper screen: it titles its navigation bar and finishes when the bar's
 * left node is clicked. The same bar is handed to BaseActivity through getNavigationBar.
 */
package com.bravanor.homeplus.maintain;

import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.widget.NavigationBar;

public class HomePlusMaintainActivity extends BaseActivity {
    private NavigationBar mHomeTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_plus_maintain);

        mHomeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
        mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "网络管家");
        mHomeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public NavigationBar getNavigationBar() {
        // This is null until onCreate has run, since the field is set only there.
        return mHomeTitleBar;
    }

}
