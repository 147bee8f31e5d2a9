/*
 * Console object 'config': lists the XML and text parsers registered in SojaProperties, shows one
 * property, and clears the loaded configuration. Each no-argument method returns the usage text
 * shown by help, while the Map overload does the work.
 */
package soja.console;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import soja.base.DateUtils;
import soja.base.SojaProperties;
import soja.base.StringUtils;
import soja.base.XMLParser;

public class Config {
	public StringBuffer note() {
		return new StringBuffer("manager config file");
	}

	public String list() {
		return "list config info";
	}

	/**
	 * One counter numbers both sections, so text parsers continue after the XML ones: two XML
	 * parsers then one text parser give 1), 2), 3). Values stored under the XML parser names are
	 * cast to XMLParser to read their build date.
	 */
	public StringBuffer list(Map properties) {
		String lf = (String) properties.get("lf");
		if (lf == null) {
			lf = "\r\n";
		}
		StringBuffer lsb = new StringBuffer();
		int i = 0;
		// XMLParser
		Properties propXMLParser = SojaProperties.getXMLParserProperties();
		Enumeration<?> enumXMLParser = propXMLParser.propertyNames();
		while (enumXMLParser.hasMoreElements()) {
			i++;
			String ls_XMLParserName = (String) enumXMLParser.nextElement();
			XMLParser l_XMLParser = (XMLParser) propXMLParser
					.get(ls_XMLParserName);
			lsb.append(new StringBuffer().append(i).append(") type=XML").append(
					", name=").append(ls_XMLParserName).append(", buildDate=")
					.append(DateUtils.formatDate(l_XMLParser.getBuildDate()))
					.append(lf).toString());
		}
		// TextParser
		Properties propTextParser = SojaProperties.getTextParserProperties();
		Enumeration<?> enumTextParser = propTextParser.propertyNames();
		while (enumTextParser.hasMoreElements()) {
			i++;
			String ls_TextParserName = (String) enumTextParser.nextElement();
			lsb.append(new StringBuffer().append(i).append(")").append(
					", type=Text").append(", name=").append(ls_TextParserName)
					.append(lf).toString());
		}
		return lsb;
	}

	/**
	 * Drops the configuration held by SojaProperties and returns empty output.
	 */
	public StringBuffer clear(Map parameter) {
		SojaProperties.clear();
		return new StringBuffer("");
	}

	public StringBuffer clear() {
		return new StringBuffer("clear config file in memory");
	}

	public String show() {
		return "[property key] : show property value";
	}

	/**
	 * Reads the key from the last bare command word, so 'show config a.b' looks up 'a.b'; without
	 * one the usage is printed. The key is HTML-escaped only when the separator is '<br>'.
	 */
	public StringBuffer show(Map properties) {
		String ls_Param = (String) properties.get(Center.SOJA_CONSOLE_PARAMETER);
		StringBuffer lsb = new StringBuffer();
		if (StringUtils.isEmpty(ls_Param)) {
			lsb.append(new StringBuffer().append("usage: show config ").append(
					show()).toString());
		} else {
			lsb.append(new StringBuffer().append("the value of key '").append(
					"<br>".equals(Center.getLf(properties)) ? Center.escapeHtml(ls_Param) : ls_Param).append("': ").append(
					SojaProperties.getProperty(ls_Param)).toString());
		}
		return lsb;
	}

}
