/*
 * Hosts one settings screen, chosen by the integer extra "settingType". onCreate maps 1 to profile
 * editing, 2 to password change, 3 to about, 4 to the barcode, and any other value to the main
 * settings list. It sets the matching title and adds that fragment. The type stays in a field
 * because both the title bar's left node and the back key read it: only for type 1 do they ask
 * before finishing, otherwise they close the screen directly.
 */
package com.bravanor.homeplus.setting;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.setting.fragment.AboutFragment;
import com.bravanor.homeplus.setting.fragment.HomePlusBarcodeFragment;
import com.bravanor.homeplus.setting.fragment.ModifPwdFragment;
import com.bravanor.homeplus.setting.fragment.SettingFragment;
import com.bravanor.homeplus.setting.fragment.UserInfoFragment;
import com.bravanor.homeplus.widget.NavigationBar;

/**
 * 设置页面
 * 
 * 
 */
public class SettingActivity extends BaseActivity {
	
	private NavigationBar mHomeTitleBar;
	
	//编辑资料 settingType = 1， 修改密码 settingType = 2， 关于家加 settingType = 3， 家加二维码 settingType = 4
	private int settingType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// A missing extra gives 0, which falls to the default branch and shows the main settings
		// list; SettingFragment starts this same activity again with 1, 2 or 3.
		settingType = this.getIntent().getIntExtra("settingType", 0);
		mHomeTitleBar = (NavigationBar)findViewById(R.id.home_title_bar);
		mHomeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
			
			public void onClick(View v) {
				// Same rule as onKeyDown, so the on-screen back node and the hardware back key
				// behave alike.
				if(settingType == 1){
					confirmQuite();
				}else{
					finish();
				}
			}
		});
		
		Fragment fragment = null;
		switch(settingType){
			case 1:
				fragment = new UserInfoFragment();
				mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "编辑资料");
				break;
			case 2:
				mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "修改密码");
				fragment = new ModifPwdFragment();
				break;
			case 3:
				mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "关于家加");
				fragment = new AboutFragment();
				break;
			case 4:
				mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "家加二维码");
				fragment = new HomePlusBarcodeFragment();
				break;
			default:
				mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "设置");
				fragment = new SettingFragment();
				break;
		}
		
		FragmentManager fragmentManager = this.getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The switch above assigns a fragment on every branch, so exactly one is attached here,
		// into the setting_fragment container under the tag "fragment".
		fragmentTransaction.add(R.id.setting_fragment, fragment, "fragment"); 
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.commit();
	}
	
	private void confirmQuite() {
		// Not cancelable, so the user must choose: OK finishes the activity and drops the edits,
		// while Cancel only closes the dialog and leaves the form as it was.
		AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this)
		.setMessage("是否放弃编辑资料?")
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				finish();
			}
		})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).create();
		dialog.show();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(settingType == 1){
				confirmQuite();
				// Returning true consumes the back key, so the activity stays open until the
				// dialog is answered.
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Lets hosted fragments change the title bar, as HomePlusBarcodeFragment does to add its menu
	 * node.
	 */
	public NavigationBar getNavigationBar(){
		return mHomeTitleBar;
	}
	
}
