/*
 * Holds a brand name, its list of sub-brands and an isShow flag. The flag's setter is setShow,
 * which pairs with the isShow getter under bean naming.
 */
package com.bravanor.homeplus.car.model;

import java.util.List;

public class Brand {

	private String brandName;
	private List<SubBrand> subBrandList;
	private boolean isShow;

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public List<SubBrand> getSubBrandList() {
		return subBrandList;
	}

	public void setSubBrandList(List<SubBrand> subBrandList) {
		this.subBrandList = subBrandList;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean show) {
		isShow = show;
	}
}
