/*
 * Base for metrics that hold a single long value, which starts at zero and can be read, set or
 * reset. It also offers shared comparators that order such metrics by value, in ascending or
 * descending order.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Metrics;

import java.util.Comparator;

public abstract class AbstractMetrics implements Metrics {

    public static final Comparator ASC_COMPARATOR = new AscendingComparator();
    public static final Comparator DESC_COMPARATOR = new DescendingComparator();

    protected long value;

    protected AbstractMetrics() {
        // Because reset is called from the constructor, an overriding reset in a subclass runs
        // before that subclass's own field initializers.
        reset();
    }

    public abstract Object clone();

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void reset() {
        value = 0;
    }

    protected static class AscendingComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            final long v1 = ((AbstractMetrics) obj1).getValue();
            final long v2 = ((AbstractMetrics) obj2).getValue();
            // Compares explicitly rather than subtracting, so large longs cannot overflow the int
            // result; 5 versus 9 gives -1.
            return v1 < v2 ? -1 : v1 == v2 ? 0 : 1;
        }
    }
    protected static class DescendingComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            final long v1 = ((AbstractMetrics) obj1).getValue();
            final long v2 = ((AbstractMetrics) obj2).getValue();
            // Reversed test, so 9 sorts ahead of 5.
            return v2 < v1 ? -1 : v2 == v1 ? 0 : 1;
        }
    }
}
