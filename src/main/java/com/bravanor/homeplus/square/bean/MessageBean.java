/*
 * Serializable holder for one message: an image string and the spoken text. It can be built
 * through the two-argument constructor, or empty and then filled through the setters.
 */
package com.bravanor.homeplus.square.bean;

import java.io.Serializable;

/**
 * 封装消息信息
 */
public class MessageBean implements Serializable {

	/**
	 * 头像
	 */
	private String addimg;

	/**
	 * 消息内容
	 */
	private String speak;

	public MessageBean(String addimg, String speak) {
		super();
		this.addimg = addimg;
		this.speak = speak;
	}

	public MessageBean(){}

	public String getAddimg() {
		return addimg;
	}

	public void setAddimg(String addimg) {
		this.addimg = addimg;
	}

	public String getSpeak() {
		return speak;
	}

	public void setSpeak(String speak) {
		this.speak = speak;
	}

	@Override
	public String toString() {
		return "Message [addimg=" + addimg + ", speak=" + speak + "]";
	}

}
