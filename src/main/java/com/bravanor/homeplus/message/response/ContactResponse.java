/*
 * Reply carrying a list of contacts in data, alongside the base response fields.
 */
package com.bravanor.homeplus.message.response;

import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.message.model.Contact;

import java.util.List;

public class ContactResponse extends BaseResponse {
	private List<Contact>	data;

	public List<Contact> getData() {
		return data;
	}
}
