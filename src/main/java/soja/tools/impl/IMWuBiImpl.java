/*
 * Builds the five-stroke input method's per-character entries by reading a code table file line by
 * line. Lines after the "..." marker that hold one character, a tab and a code yield that
 * character with the code's first key. No word entries are defined.
 */
package soja.tools.impl;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;

import soja.tools.IMEntry;
import soja.tools.InputMethod;

/**
 * 五笔输入法: 单字的第一个键取自 Debian 的 rime-data-wubi 所带的五笔 86 码表
 */
public class IMWuBiImpl extends InputMethod {

	private static final String DICT_FILE = "/usr/share/rime-data/wubi86.dict.yaml";

	protected IMEntry[] defineCharSpells() {
		ArrayList ll_Spells = new ArrayList();
		HashSet lh_Chars = new HashSet();
		try (BufferedReader lbr_Dict = new BufferedReader(new InputStreamReader(new FileInputStream(DICT_FILE), "UTF-8"))) {
			// 码表的条目在 "..." 一行之后: 字词, 制表符, 编码, ...
			String ls_Line;
			boolean lb_Entries = false;
			while ((ls_Line = lbr_Dict.readLine()) != null) {
				String[] ls_Columns = ls_Line.split("\t");
				// length() == 1 skips words and characters stored as surrogate pairs. lh_Chars.add
				// is false for a repeated character, so only its first code is kept. For example,
				// a line c<TAB>abcd gives (c, "a").
				if (lb_Entries && ls_Columns.length > 1 && ls_Columns[0].length() == 1 && ls_Columns[1].length() > 0
						&& lh_Chars.add(ls_Columns[0])) {
					ll_Spells.add(new IMEntry(ls_Columns[0].charAt(0), ls_Columns[1].substring(0, 1)));
				}
				// The flag is updated after the check, so the marker line itself is never taken as
				// an entry.
				lb_Entries = lb_Entries || ls_Line.equals("...");
			}
		} catch (IOException e) {
			// A missing or unreadable file surfaces as an unchecked exception that names the path.
			throw new IllegalStateException(new StringBuffer("五笔码表 ").append(DICT_FILE).append(" 无法读取").toString(), e);
		}
		return (IMEntry[]) ll_Spells.toArray(new IMEntry[ll_Spells.size()]);
	}

	protected String defineName() {
		return "WuBi";
	}

	protected IMEntry[] defineWordSpells() {
		return null;
	}
}
