/*
 * Ordering test with strict and non-strict forms that SortVector's quicksort uses to place
 * elements.
 */
package soja.lang.collections;

public interface SortCompare
{

    public boolean lessThan(Object left, Object right);

    public boolean lessThanOrEqual(Object left, Object right);
}
