/*
 * Exchanges values between two HandShakeable objects whose hands share a name. handShake asks each
 * side for its hand map, then calls hand twice: first one's values go to other, then other's
 * values go to one. The second pass runs after any setters the first pass called. hand builds a
 * setter name from the receiving hand's property name, finds a matching public method by
 * reflection and invokes it with the giving hand's value.
 */
package soja.lang.handshake;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;

/**
 * 握手: 两个对象中同名的手互相交接, 一方手中的值通过另一方该手的属性名(setXxx 方法)交给另一方
 */
public class HandShake {

	public static void handShake(HandShakeable one, HandShakeable other) {
		if (one == null || other == null) {
			return;
		}
		Map lm_One = one.defineHand();
		Map lm_Other = other.defineHand();
		hand(lm_One, other, lm_Other);
		hand(lm_Other, one, lm_One);
	}

	/**
	 * 把 lm_From 中各手的值交给 receiver 的同名手; 值为空、对方没有该手或没有属性名时跳过, 没有合适的 setXxx 方法时记录并跳过
	 */
	private static void hand(Map lm_From, Object receiver, Map lm_To) {
		if (lm_From == null || lm_To == null) {
			return;
		}
		Iterator lit_Names = lm_From.keySet().iterator();
		while (lit_Names.hasNext()) {
			Object lo_Name = lit_Names.next();
			HandData lh_From = (HandData) lm_From.get(lo_Name);
			HandData lh_To = (HandData) lm_To.get(lo_Name);
			if (lh_From == null || lh_From.getValue() == null || lh_To == null || StringUtils.isEmpty(lh_To.getPropertyName())) {
				continue;
			}
			// Only the first letter is upper-cased: property "appDbs" gives setAppDbs.
			String ls_Setter = new StringBuffer("set").append(StringUtils.toUpperCase(lh_To.getPropertyName().substring(0, 1)))
					.append(lh_To.getPropertyName().substring(1)).toString();
			// getMethods lists public methods only, including inherited ones.
			Method[] lma_Methods = receiver.getClass().getMethods();
			boolean lb_Handed = false;
			for (int i = 0; i < lma_Methods.length && !lb_Handed; i++) {
				// isInstance checks the value against the declared parameter type. A primitive
				// parameter such as int never matches a boxed Integer, so such setters are
				// skipped.
				if (lma_Methods[i].getName().equals(ls_Setter) && lma_Methods[i].getParameterTypes().length == 1
						&& lma_Methods[i].getParameterTypes()[0].isInstance(lh_From.getValue())) {
					try {
						lma_Methods[i].invoke(receiver, new Object[] { lh_From.getValue() });
						lb_Handed = true;
					} catch (Exception e) {
						// A setter that fails is logged, and the search goes on to other methods
						// with the same name.
						SojaLog.log(SojaLevel.WARNING, e);
					}
				}
			}
			// A hand that cannot be received is logged at FINEST and otherwise ignored.
			if (!lb_Handed) {
				SojaLog.log(SojaLevel.FINEST, new StringBuffer("[HandShake] ").append(receiver.getClass().getName()).append(" 不能接收 ")
						.append(lo_Name).append(" (").append(ls_Setter).append(")").toString());
			}
		}
	}
}
