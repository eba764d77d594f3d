/*
 * Reply carrying a list of chat messages in data, alongside the base response fields.
 */
package com.bravanor.homeplus.message.response;

import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.message.model.Message;

import java.util.List;

public class MessageResponse extends BaseResponse {
	private List<Message>	data;

	public List<Message> getData() {
		return data;
	}
}
