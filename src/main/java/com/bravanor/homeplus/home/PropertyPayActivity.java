/*
 * Shows the property-payment layout under a navigation bar with a fixed title, and the bar's left
 * node closes the screen.
 */
package com.bravanor.homeplus.home;

import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.widget.NavigationBar;

public class PropertyPayActivity extends BaseActivity {
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.property_pay_activity);
        this.navigationBar = (NavigationBar)findViewById(R.id.home_title_bar);
        this.navigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "物业缴费");
        // The left node acts as a back button; finish returns to whichever activity opened this
        // one.
        this.navigationBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PropertyPayActivity.this.finish();
            }
        });
    }

    @Override
    public NavigationBar getNavigationBar() {
        return navigationBar;
    }
}
