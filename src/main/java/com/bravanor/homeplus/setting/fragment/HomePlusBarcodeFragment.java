/*
 * Shows a barcode image and lets the user save it as a PNG file. onCreateView turns on the right
 * node of the host's title bar with a menu icon and builds a popup whose single item is relabelled
 * as a download action. Both the node and the popup item send clicks to the same onClick, which
 * tells them apart by view id. Choosing the item decodes the bundled barcode drawable and writes
 * it to home_plus_barcode.png in the app's default image folder.
 */
package com.bravanor.homeplus.setting.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.utils.FilePathUtil;
import com.bravanor.homeplus.common.utils.ToastUtil;
import com.bravanor.homeplus.widget.NavigationBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 显示二维码Fragment
 * 
 * 
 */
public class HomePlusBarcodeFragment extends Fragment implements View.OnClickListener {
	
	private ImageView barcodeImage;
	
	private PopupWindow popupWindow;
	
	private TextView deleteTextView;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_plus_barcode_fragment, null);
		BaseActivity baseActivity = (BaseActivity)getActivity();
		barcodeImage = (ImageView)view.findViewById(R.id.barcode_image);
		
		baseActivity.getNavigationBar().setNodeVisibility(NavigationBar.NavigationNode.RIGHT_NODE_01, View.VISIBLE);
		baseActivity.getNavigationBar().setNodeBackground(NavigationBar.NavigationNode.RIGHT_NODE_01, R.drawable.menu_more);
		// The host must be a BaseActivity; this fragment becomes the node's listener, so taps
		// arrive at onClick under the node's id.
		baseActivity.getNavigationBar().setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, this);
		initPopupWindow();
		return view;
	}
	
	private void initPopupWindow(){
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.operate_popup_view, null);
		deleteTextView = (TextView)popupView.findViewById(R.id.delete_item);
		deleteTextView.setText("下载");
		deleteTextView.setOnClickListener(this);
		popupWindow = new PopupWindow(popupView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false); 
		// The background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it; focusable lets it take the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());   
		popupWindow.setOutsideTouchable(true); 
		popupWindow.setFocusable(true);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navigation_right_node1:
			{
				// Opens the popup just below the tapped menu node.
				popupWindow.showAsDropDown(v);
				break;
			}
			case R.id.delete_item:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.barcode); //生成位图 
				String imgPath = FilePathUtil.getDefaultImagePath(getActivity()) + "/home_plus_barcode.png";
				BufferedOutputStream bos = null;
				File imgFile = new File(imgPath);
				// An earlier copy is removed first, so each save writes the file from scratch.
				if(imgFile.exists()){
					imgFile.delete();
				}
				try {
					bos = new BufferedOutputStream(new FileOutputStream(imgFile));
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					ToastUtil.showShortToast(getActivity(), "保存成功");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(getActivity(), "保存失败");
				} finally{
					// bos stays null if the stream could not be opened, so there is nothing to
					// flush or close; errors while closing are only logged.
					if(bos != null){
						try {
							bos.flush();
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		}
	}
	
}
