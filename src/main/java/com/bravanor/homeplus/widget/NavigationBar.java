package com.bravanor.homeplus.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.utils.ScreenUtil;

/** A screen's title bar: a left node (back; finishes the screen until a listener is set), a title and a right node. */
public class NavigationBar extends RelativeLayout {

	public enum NavigationNode {
		LEFT_NODE, MIDDLE_NODE, RIGHT_NODE_01
	}

	private final TextView leftNode;
	private final TextView middleNode;
	private final TextView rightNode;

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.navigation_bar, this, true);
		leftNode = (TextView) findViewById(R.id.navigation_left_node);
		middleNode = (TextView) findViewById(R.id.navigation_middle_node);
		rightNode = (TextView) findViewById(R.id.navigation_right_node1);
		setMinimumHeight(ScreenUtil.dip2px(48));
		if (getBackground() == null) {
			setBackgroundResource(R.color.navigation_bg);
		}
		if (context instanceof Activity) {
			leftNode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) getContext()).finish();
				}
			});
		}
	}

	private TextView node(NavigationNode node) {
		switch (node) {
			case LEFT_NODE:
				return leftNode;
			case MIDDLE_NODE:
				return middleNode;
			default:
				return rightNode;
		}
	}

	public void setNodeText(NavigationNode node, String text) {
		node(node).setText(text);
	}

	public void setNodeVisibility(NavigationNode node, int visibility) {
		node(node).setVisibility(visibility);
	}

	public void setNodeOnclickListener(NavigationNode node, OnClickListener listener) {
		node(node).setOnClickListener(listener);
	}

	public void setNodeBackground(NavigationNode node, int resId) {
		node(node).setBackgroundResource(resId);
	}
}
