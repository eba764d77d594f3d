/*
 * Converts names to upper-case toneless pinyin with one shared formatter. Each character
 * contributes its first reading; characters without one are kept, upper-cased.
 */
package com.bravanor.homeplus.common.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

	private static final PinyinUtils INSTANCE = new PinyinUtils();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinUtils() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as V, so 绿 gives LV.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static PinyinUtils getInstance() {
		return INSTANCE;
	}

	/** The upper-case pinyin of name ("西安" gives "XIAN"); other characters are kept, upper-cased. */
	public String getAlpha(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				LogUtil.error("PinyinUtils", e.getMessage());
			}
			if (pinyin != null && pinyin.length > 0) {
				// Characters with several readings give only their first, so some names come out
				// with the less usual reading.
				sb.append(pinyin[0]);
			} else {
				sb.append(Character.toUpperCase(c));
			}
		}
		return sb.toString();
	}
}
