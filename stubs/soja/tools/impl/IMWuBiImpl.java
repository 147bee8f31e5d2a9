/*
 * STAND-IN (stubs/): no served package gives Wubi codes to Java, so this small table replaces a full
 * Wubi 86 code table. It holds the first key of the Wubi 86 code of a few characters only; any other
 * character is passed through unchanged by InputMethod.
 */
package soja.tools.impl;

import soja.tools.IMEntry;
import soja.tools.InputMethod;

/**
 * 五笔输入法 (五笔 86 编码的第一个键)
 */
public class IMWuBiImpl extends InputMethod {

	protected IMEntry[] defineCharSpells() {
		return new IMEntry[] {
				new IMEntry('中', "k"), new IMEntry('国', "l"), new IMEntry('人', "w"), new IMEntry('工', "a"),
				new IMEntry('大', "d"), new IMEntry('汉', "i"), new IMEntry('字', "p"), new IMEntry('五', "g"),
				new IMEntry('笔', "t")
		};
	}

	protected String defineName() {
		return "WuBi";
	}

	protected IMEntry[] defineWordSpells() {
		return null;
	}
}
