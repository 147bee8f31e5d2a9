/*
 * Supplies the pinyin input method's per-character entries. Each character that pinyin4j can read
 * is paired with the first letter of its first reading, and no word entries are defined.
 */
package soja.tools.impl;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;

import soja.tools.IMEntry;
import soja.tools.InputMethod;

/**
 * 拼音输入法: 常用汉字 (U+4E00 到 U+9FA5) 的声母取自 pinyin4j 的第一个读音
 */
public class IMPinYinImpl extends InputMethod {

	protected IMEntry[] defineCharSpells() {
		ArrayList ll_Spells = new ArrayList();
		// The loop ends because 0x9FA5 is below the char maximum, so c never wraps.
		for (char c = '\u4e00'; c <= '\u9fa5'; c++) {
			String[] ls_PinYin = PinyinHelper.toHanyuPinyinStringArray(c);
			if (ls_PinYin != null && ls_PinYin.length > 0 && ls_PinYin[0].length() > 0) {
				// Only the first letter is kept, so a reading such as "zhong1" gives "z".
				ll_Spells.add(new IMEntry(c, ls_PinYin[0].substring(0, 1)));
			}
		}
		return (IMEntry[]) ll_Spells.toArray(new IMEntry[ll_Spells.size()]);
	}

	protected String defineName() {
		return "PinYin";
	}

	protected IMEntry[] defineWordSpells() {
		return null;
	}
}
