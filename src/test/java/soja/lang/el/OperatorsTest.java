/*
 * Feeds the EL operators operands of mixed types and checks how each operator coerces them.
 * Strings are parsed to numbers or booleans, and null counts as zero or false. Operands that can't
 * be coerced raise ELException. The third argument of apply is null throughout.
 */
package soja.lang.el;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class OperatorsTest {

	private static final Boolean T = Boolean.TRUE;
	private static final Boolean F = Boolean.FALSE;

	@Test
	public void applyTheCoercionRules() throws Exception {
		AndOperator and = AndOperator.SINGLETON;
		assertEquals(T, and.apply(T, "true", null));
		// null coerces to false, giving FALSE; "yes" is not "true", so it too becomes false
		// instead of failing.
		assertEquals(F, and.apply(null, T, null));
		assertEquals(F, and.apply("yes", T, null));
		// A false left side means the right side needs no evaluation.
		assertFalse(and.shouldEvaluate(F));

		DivideOperator div = DivideOperator.SINGLETON;
		// Division gives a Double even for whole operands: 7 / 2 = 3.5, not 3.
		assertEquals(Double.valueOf(3.5), div.apply(Integer.valueOf(7), Long.valueOf(2), null));
		assertEquals(Double.valueOf(3), div.apply("9", Integer.valueOf(3), null));
		// Dividing by zero gives infinity instead of throwing.
		assertEquals(Double.valueOf(Double.POSITIVE_INFINITY), div.apply(Integer.valueOf(1), Integer.valueOf(0), null));
		// Two nulls give Integer 0, while a single null operand gives Double 0.0.
		assertEquals(Integer.valueOf(0), div.apply(null, null, null));
		assertEquals(Double.valueOf(0), div.apply(null, Integer.valueOf(4), null));

		EqualsOperator eq = EqualsOperator.SINGLETON;
		assertEquals(T, eq.apply(Integer.valueOf(1), Double.valueOf(1.0), null));
		assertEquals(T, eq.apply("1", Long.valueOf(1), null));
		// A character compares by its code, so 'a' equals 97.
		assertEquals(T, eq.apply(Character.valueOf('a'), Integer.valueOf(97), null));
		assertEquals(T, eq.apply(T, "true", null));
		assertEquals(T, eq.apply(null, null, null));
		assertEquals(F, eq.apply(null, "a", null));
		assertEquals(F, eq.apply("a", "b", null));

		EmptyOperator empty = EmptyOperator.SINGLETON;
		assertEquals(T, empty.apply(null));
		assertEquals(T, empty.apply(""));
		assertEquals(T, empty.apply(new String[0]));
		assertEquals(T, empty.apply(new ArrayList()));
		assertEquals(T, empty.apply(new HashMap()));
		// A blank string is not empty; only length zero counts.
		assertEquals(F, empty.apply(" "));

		// The subclass gives only the symbol and the long and double forms; the inherited apply
		// chooses between them from the operands.
		ArithmeticOperator minus = new ArithmeticOperator() {
			public String getOperatorSymbol() {
				return "-";
			}
			public long apply(long pLeft, long pRight) {
				return pLeft - pRight;
			}
			public double apply(double pLeft, double pRight) {
				return pLeft - pRight;
			}
		};
		// Integer 5 and "2" both coerce to long, so the long form gives Long 3.
		assertEquals(Long.valueOf(3), minus.apply(Integer.valueOf(5), "2", null));
		assertEquals(Double.valueOf(4), minus.apply(Double.valueOf(5.5), "1.5", null));
		// "1e1" reads as the double 10.0, so the double form runs: 10.0 - 1 = 9.0.
		assertEquals(Double.valueOf(9), minus.apply("1e1", Integer.valueOf(1), null));
		assertEquals(Long.valueOf(0), minus.apply(null, null, null));

		// Each row holds operator, left and right; if no exception comes, the operator's symbol
		// becomes the failure message.
		Object[][] lo_Bad = { { and, Integer.valueOf(5), T }, { div, "x", Integer.valueOf(1) }, { eq, "x", Integer.valueOf(1) }, { minus, T, Integer.valueOf(1) } };
		for (int i = 0; i < lo_Bad.length; i++) {
			try {
				((BinaryOperator) lo_Bad[i][0]).apply(lo_Bad[i][1], lo_Bad[i][2], null);
				fail(((BinaryOperator) lo_Bad[i][0]).getOperatorSymbol());
			} catch (ELException e) {
				// operands that can't be coerced
			}
		}
	}
}
