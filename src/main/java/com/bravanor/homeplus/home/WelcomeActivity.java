/*
 * Entry screen for users who are not logged in, offering login, registration and a try-now path
 * that picks a community. The try-now path opens CityActivity without asking for a result, so the
 * chosen community arrives as a change-community broadcast that the receiver passes into
 * onActivityResult with request code 100. Tapping the logo opens a dialog that replaces the server
 * root URL. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.bravanor.homeplus.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.user.CityActivity;
import com.bravanor.homeplus.user.LoginActivity;
import com.bravanor.homeplus.user.RegisterPhoneActivity;
import com.bravanor.homeplus.user.model.Community;

public class WelcomeActivity extends Activity implements View.OnClickListener {
    /**
     * Recomputed on every click, so it is true only when the last tap was try-now.
     */
    private boolean pickingCommunity;
    private BroadcastReceiver communityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pickingCommunity) {
                // Request code 100 matches the only code onActivityResult acts on, so the
                // broadcast's community is handled like a returned result.
                onActivityResult(100, RESULT_OK, intent);
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_layout);
        
        //绑定注册按钮
        findViewById(R.id.wel_reg_button).setOnClickListener(this);

        //绑定登录按钮
        findViewById(R.id.wel_login_button).setOnClickListener(this);

        //立即体验
        findViewById(R.id.wel_to_main_page_text_view).setOnClickListener(this);
        
        findViewById(R.id.wel_logo).setOnClickListener(this);
        
        App app = (App) getApplication();
        app.addActivity(this);
        registerReceiver(communityReceiver, new IntentFilter("com.bravanor.homeplus.ACTION_USER_CHANGE_COMMUNITY"));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would leak once the
        // activity is gone.
        unregisterReceiver(communityReceiver);
        super.onDestroy();
    }
    
    @Override
    public void onClick(View view) {
        // Only the community picked through "try now" leads on to home.
        pickingCommunity = view.getId() == R.id.wel_to_main_page_text_view;
        switch (view.getId()) {
        case R.id.wel_logo:
            final EditText text = new EditText(this);
            // Not cancelable, so only OK or Cancel closes the dialog.
            new AlertDialog.Builder(this)
            .setView(text)
	            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialogInterface, int i) {
		                String server = text.getText().toString();
		                if (!StringUtil.isNullOrEmpty(server)) {
		                    if (server.contains("http://") || server.contains("https://")) {
		                        UrlCst.ROOT_URL = server;
		                    } else {
		                        UrlCst.ROOT_URL = "http://" + server;
		                    }
		                    UrlCst.updateAPIUrl();
		                }
		            }
	            })
            	.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialogInterface, int i) {
	                    dialogInterface.dismiss();
	                }
	            })
	            .setCancelable(false)
	            .setTitle("输入服务器地址及端口")
            	.create()
            	.show();
            break;
        case R.id.wel_login_button: //登录
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            
            break;
        case R.id.wel_reg_button: //注册
            Intent registerIntent = new Intent(this, RegisterPhoneActivity.class);
            startActivity(registerIntent);
            
            break;
        case R.id.wel_to_main_page_text_view: // 立即体验
            // Started without asking for a result; the picked community comes back through
            // communityReceiver.
            Intent communityIntent = new Intent(this, CityActivity.class);
            startActivity(communityIntent);
            
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode , Intent data) {
        LogUtil.debug("WelcomeActivity", "onActivityResult");
        // Null data, any request code other than 100, or a missing community all leave the user on
        // this screen.
        if (data != null) {
            if (100 == requestCode) {
                Community community = (Community) data.getSerializableExtra("community");
                if (community != null) {
                    Intent intent = new Intent(this, HomeActivity.class);
                    // The numeric community id is stored as a string in a static field on App
                    // before HomeActivity starts.
                    App.communityId = String.valueOf(community.getCommunityId());
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
