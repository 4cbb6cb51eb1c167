/*
 * Builds a lowercase, toneless spelling one char at a time.
 */
package net.symevan.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，由pinyin4j完成。非汉字原样保留。
 */
public class CnToSpell {

	/**
	 * @return 每个汉字拼音的首字母，如“张三”为“zs”
	 */
	public static String getFirstSpell(String chinese) {
		return toSpell(chinese, true);
	}

	/**
	 * @return 全拼，如“张三”为“zhangsan”
	 */
	public static String getFullSpell(String chinese) {
		return toSpell(chinese, false);
	}

	private static String toSpell(String chinese, boolean firstOnly) {
		if (chinese == null) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuffer spell = new StringBuffer();
		for (char c : chinese.toCharArray()) {
			String[] pinyins = null;
			try {
				// A format error is swallowed, leaving pinyins null so the char is copied
				// unchanged below.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination ex) {
			}
			// Null comes back for a char that is not Chinese, so letters, digits and punctuation
			// keep their place, e.g. "张A" gives "zA" in first-letter mode.
			if (pinyins == null || pinyins.length == 0) {
				spell.append(c);
			} else {
				// A char with several readings uses only the first one pinyin4j lists.
				spell.append(firstOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
			}
		}
		return spell.toString();
	}
}
