package com.bravanor.homeplus.message.model;

/**
 * A conversation of the message list: the partner (fromUserId, messageName), its last message and the count of
 * unread ones. Type "6" is a neighbour-news item, whose messageId is the post.
 */
public class Contact {
	private String	messageId;
	private String	fromUserId;
	private String	messageType;
	private String	messageName;
	private String	messageContent;
	private String	messageTime;
	private String	newMessageNum;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public String getNewMessageNum() {
		return newMessageNum;
	}

	public void setNewMessageNum(String newMessageNum) {
		this.newMessageNum = newMessageNum;
	}
}
