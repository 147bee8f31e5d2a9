/*
 * SortVector for String elements, sorted ascending or descending through StringCompare, with a
 * helper that copies the contents into a String array. Every element must be a String, because the
 * comparator casts each one.
 */
package soja.lang.collections;

import java.util.Enumeration;

import soja.base.StringUtils;

public class StringSortVector
    extends SortVector
{
    private static final long serialVersionUID = -4040930059753877390L;

    class StringCompare
        implements SortCompare
    {
        /**
         * When this is false both tests are inverted: lessThan means greater-than, so sort puts
         * "b" before "a".
         */
        boolean up = true;

        public StringCompare(boolean up)
        {
            this.up = up;
        }

        public boolean lessThan(Object l, Object r)
        {
            return up
                ? StringUtils.compareTo( (String) l, (String) r) < 0
                : StringUtils.compareTo( (String) l, (String) r) > 0;
        }

        public boolean lessThanOrEqual(Object l, Object r)
        {
            return up
                ? StringUtils.compareTo( (String) l, (String) r) <= 0
                : StringUtils.compareTo( (String) l, (String) r) >= 0;
        }
    }

    public StringSortVector()
    {
        super();
        // With no argument the order is ascending.
        this.setSortCompare(new StringCompare(true));
    }

    public StringSortVector(boolean up)
    {
        super();
        this.setSortCompare(new StringCompare(up));
    }

    public String[] toStringArray()
    {
        // The array is sized from elementCount and filled in enumeration order. A non-String
        // element raises a ClassCastException here.
        String ls_Return[] = new String[this.elementCount];
        Enumeration enumStr = this.elements();
        int i = 0;
        while (enumStr.hasMoreElements())
        {
            ls_Return[i++] = (String) enumStr.nextElement();
        }

        return ls_Return;
    }

}
