package com.bravanor.homeplus.widget.stickylist;

import com.bravanor.homeplus.common.utils.PinyinUtils;

import java.util.Comparator;

/**
 * Orders names by their pinyin.
 */
public class PinyinComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		return PinyinUtils.getInstance().getAlpha(o1).compareTo(PinyinUtils.getInstance().getAlpha(o2));
	}
}
