/*
 * Holds one hand: the value it offers and the property whose setter receives the partner's value.
 * The one-argument constructor leaves the name null, so that hand gives but never receives.
 */
package soja.lang.handshake;

/**
 * 一只"手": 本方交出的值, 以及接收对方同名手的值时所用的属性名
 */
public class HandData {

	private Object value;

	private String propertyName;

	public HandData(Object value) {
		this(value, null);
	}

	public HandData(Object value, String propertyName) {
		this.value = value;
		this.propertyName = propertyName;
	}

	public Object getValue() {
		return value;
	}

	public String getPropertyName() {
		return propertyName;
	}
}
