/*
 * Shows the fixed express layout and has no behaviour beyond inflating it.
 */
package com.bravanor.homeplus.home;

import android.app.Activity;
import android.os.Bundle;

import com.bravanor.homeplus.R;

public class HomeExpressActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_express);
    }
}
