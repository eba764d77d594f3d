/*
 * Serializable pair of a sub-brand name and its chosen Category. It is nested inside BrandReq,
 * giving a brand, sub-brand, category selection chain.
 */
package com.bravanor.homeplus.car.request;

import com.bravanor.homeplus.car.model.Category;

import java.io.Serializable;

public class SubBrandReq implements Serializable {

	private String subBrandName;
	private Category category;

	public String getSubBrandName() {
		return subBrandName;
	}

	public void setSubBrandName(String subBrandName) {
		this.subBrandName = subBrandName;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}
}
