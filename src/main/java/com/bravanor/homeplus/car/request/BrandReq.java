/*
 * Serializable carrier for one chosen brand name and one chosen SubBrandReq, so a whole selection
 * moves as a single object.
 */
package com.bravanor.homeplus.car.request;

import java.io.Serializable;

public class BrandReq implements Serializable {

	private String brandName;
	private SubBrandReq subBrand;

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public SubBrandReq getSubBrand() {
		return subBrand;
	}

	public void setSubBrand(SubBrandReq subBrand) {
		this.subBrand = subBrand;
	}
}
