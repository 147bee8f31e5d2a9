/*
 * Vector that sorts itself in place with a recursive quicksort, taking its order from a
 * SortCompare that can be replaced. Unless one is set, elements are compared by their toString
 * text through StringUtils.compareTo. The constructor or setSortCompare changes the order before
 * sort is called.
 */
package soja.lang.collections;

import java.util.Vector;

import soja.base.StringUtils;

public class SortVector
    extends Vector
{
    private static final long serialVersionUID = -3314027170918925354L;

    private SortCompare sortCompare = new objectCompare();

    class objectCompare
        implements SortCompare
    {
        public boolean lessThan(Object l, Object r)
        {
            return StringUtils.compareTo(l.toString(), r.toString()) < 0;
        }

        public boolean lessThanOrEqual(Object l, Object r)
        {
            return StringUtils.compareTo(l.toString(), r.toString()) <= 0;
        }
    }

    public SortVector()
    {
        super();
    }

    public SortVector(SortCompare sortComp)
    {
        this.setSortCompare(sortComp);
    }

    public void setSortCompare(SortCompare sortComp)
    {
        this.sortCompare = sortComp;
    }

    public void sort()
    {
        // An empty vector gives right = -1, so nothing happens, and a single element returns at
        // once as well.
        quickSort(0, this.size() - 1);
    }

    /**
     * Uses the last element as the pivot, partitions, then recurses on each side. For [3,1,2] the
     * pivot is 2: i stops at 0 and j at 1, and the swap gives [1,3,2]. On the next pass i stops at
     * 1 and j at 0, so the loop ends. The pivot then moves to index 1, giving [1,2,3].
     */
    private void quickSort(int left, int right)
    {
        if (right > left)
        {
            int i = left - 1;
            int j = right;
            Object o1 = this.elementAt(right);

            while (true)
            {
                // This scan stops at the pivot slot at the latest, because the pivot is never less
                // than itself.
                while (sortCompare.lessThan( this.elementAt(++i), o1))
                {}

                while (j > 0)
                    if (sortCompare.lessThanOrEqual( this.elementAt(--j),
                                                    o1))
                        break;

                if (i >= j)
                    break;
                this.swap(i, j);

            }
            // Places the pivot between the smaller and the larger parts.
            this.swap(i, right);
            quickSort(left, i - 1);
            quickSort(i + 1, right);
        }
    }

    private void swap(int loc1, int loc2)
    {
        Object tmp = this.elementAt(loc1);
        this.setElementAt(this.elementAt(loc2), loc1);
        this.setElementAt(tmp, loc2);
    }

    public String toString()
    {
        return new StringBuffer("SortVector{size=")
            .append(this.size())
            .append("}")
            .toString();
    }

}
