/*
 * Shows property details passed in the launching Intent and lets the user call the property's
 * phone number. Name, description and an image loaded from UrlCst.ROOT_URL plus the property's
 * image path fill the layout. The call button gets its active background and a confirmation dialog
 * only when the details are present and the phone is non-empty; otherwise it shows the waiting
 * background and has no click action. Confirming starts an ACTION_CALL intent with a tel: URI.
 */
package com.bravanor.homeplus.maintain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.model.PropertyInfo;
import com.bravanor.homeplus.widget.NavigationBar;

public class PropertyRepairActivity extends BaseActivity {
	private NavigationBar navigationBar;

	// 物业信息
	private PropertyInfo propertyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_repair);

		TextView propertyDesc = (TextView) findViewById(R.id.property_desc);
		TextView propertyName = (TextView) findViewById(R.id.property_name);
		ImageView propertyImage = (ImageView) findViewById(R.id.property_image);

		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "联系物业");
		navigationBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button button = (Button) findViewById(R.id.call_property_button);
		// The extra key must be exactly "PropertyInfo"; a missing extra gives null and falls
		// through to the waiting-button branch.
		propertyInfo = (PropertyInfo) getIntent().getSerializableExtra("PropertyInfo");
		if (propertyInfo != null) {
			propertyName.setText(propertyInfo.getPropertyName());
			propertyDesc.setText(StringUtil.toDBC(propertyInfo.getPropertyDesc()));

			// The image URL is built by plain concatenation, so getPropertyImg must be a path
			// relative to ROOT_URL.
			ImageLoader.getInstance().displayImage(
					UrlCst.ROOT_URL + propertyInfo.getPropertyImg(), propertyImage,
					App.getDefaultImageLoaderOption());

			// An empty or null phone leaves the button inert even though the other details are
			// shown.
			if (!StringUtil.isNullOrEmpty(propertyInfo.getPropertyPhone())) {
				button.setBackgroundResource(R.drawable.call_property_button_bg);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (propertyInfo != null) {
							new AlertDialog.Builder(PropertyRepairActivity.this)
									.setMessage("拨打物业电话 " + propertyInfo.getPropertyPhone() + "?")
									.setPositiveButton(android.R.string.ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// ACTION_CALL places the call directly rather than
													// opening the dialer, which needs the CALL_PHONE
													// permission.
													Intent intent = new Intent(Intent.ACTION_CALL,
															Uri.parse("tel:" + propertyInfo.getPropertyPhone()));
													startActivity(intent);
												}
											})
									.setNegativeButton(android.R.string.cancel,
											new DialogInterface.OnClickListener() {
												// Cancel only dismisses the dialog.
												@Override
												public void onClick(DialogInterface dialog, int which) {

												}
											}).create().show();
						}
					}
				});
			} else {
				button.setBackgroundResource(R.drawable.waiting_button_bg);
				// Clearing the listener keeps a tap on the waiting button from doing anything.
				button.setOnClickListener(null);
			}
		} else {
			button.setBackgroundResource(R.drawable.waiting_button_bg);
			button.setOnClickListener(null);
		}
	}

	@Override
	public NavigationBar getNavigationBar() {
		return navigationBar;
	}
}
