/*
 * Loads a properties file with Properties.load and always closes the stream. A missing file and a
 * malformed one both end in the caller receiving whatever the Properties object holds.
 */
package soja.base;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 Properties 格式 (key=value) 的配置文件
 */
public class TextParser {

	/**
	 * 按 Properties.load 读取文件 (ISO-8859-1); 文件不存在或读取失败时返回空的 Properties
	 *
	 * @param filePath 文件路径
	 * @param mode 读取方式, 目前只有 1
	 */
	public static Properties LoadProperties(String filePath, int mode) {
		Properties lp_Properties = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			lp_Properties.load(in);
		} catch (Exception e) {
		} finally {
			// This runs whether load succeeded or not; a failing close is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
		return lp_Properties;
	}
}
