package com.bravanor.homeplus.message.model;

/**
 * A chat message, as the server and the push payload give it. comMeg tells that it came from the partner;
 * path is the voice file (a server path, or a local file while it is sent).
 */
public class Message {
	private String	messageId;
	private String	fromUserId;
	private String	toUserId;
	private String	messageType;
	private String	messageName;
	private String	messageContent;
	private String	msgCategory;
	private String	messageTime;
	private String	messageIc;
	private String	path;
	private boolean	comMeg;
	private boolean	sendFail;
	private Runnable	onSendFail;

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

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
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

	public String getMsgCategory() {
		return msgCategory;
	}

	public void setMsgCategory(String msgCategory) {
		this.msgCategory = msgCategory;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public String getMessageIc() {
		return messageIc;
	}

	public void setMessageIc(String messageIc) {
		this.messageIc = messageIc;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isComMeg() {
		return comMeg;
	}

	public void setComMeg(boolean comMeg) {
		this.comMeg = comMeg;
	}

	public boolean isSendFail() {
		return sendFail;
	}

	/** Marks the message as not sent and tells the one who shows it. */
	public void sendFailed() {
		sendFail = true;
		if (onSendFail != null) {
			onSendFail.run();
		}
	}

	public void setOnSendFail(Runnable onSendFail) {
		this.onSendFail = onSendFail;
	}
}
