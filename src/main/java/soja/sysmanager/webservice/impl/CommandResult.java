/*
 * Holds the outcome of a command: a number, where zero alone counts as success, and an info text.
 * They start as zero and an empty text.
 */
package soja.sysmanager.webservice.impl;

/**
 * 命令服务的执行结果: 结果编号(0 为成功)与结果信息
 */
public class CommandResult {

	private int number = 0;

	private String info = "";

	public boolean isSuccess() {
		return number == 0;
	}

	public String getNumberString() {
		return String.valueOf(number);
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
