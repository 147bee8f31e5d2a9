package soja.lang.handshake;

import java.util.Map;

/**
 * 可以与另一对象握手的对象: 以名称登记自己的各个"手"(HandData)
 */
public interface HandShakeable {

	/**
	 * @return 键为手的名称(如 "APPDBS"), 值为 HandData
	 */
	public Map defineHand();
}
