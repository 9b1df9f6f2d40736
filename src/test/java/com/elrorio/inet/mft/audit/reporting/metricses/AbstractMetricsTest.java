package com.elrorio.inet.mft.audit.reporting.metricses;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class AbstractMetricsTest {

    private static AbstractMetrics metrics(long value) {
        AbstractMetrics m = new AbstractMetrics() {
            public Object clone() {
                return this;
            }
            public void update(Report report, LogRecord record) {
            }
            public Metrics copy() {
                return this;
            }
        };
        m.setValue(value);
        return m;
    }

    @Test
    public void comparatorsOrderByValueWithoutOverflow() {
        AbstractMetrics low = metrics(Long.MIN_VALUE);
        AbstractMetrics high = metrics(Long.MAX_VALUE);
        AbstractMetrics zero = metrics(0);
        assertEquals(-1, AbstractMetrics.ASC_COMPARATOR.compare(low, high));
        assertEquals(1, AbstractMetrics.ASC_COMPARATOR.compare(high, low));
        assertEquals(0, AbstractMetrics.ASC_COMPARATOR.compare(zero, metrics(0)));
        assertEquals(1, AbstractMetrics.DESC_COMPARATOR.compare(low, high));
        assertEquals(-1, AbstractMetrics.DESC_COMPARATOR.compare(high, low));
        assertEquals(0, AbstractMetrics.DESC_COMPARATOR.compare(zero, metrics(0)));

        List<AbstractMetrics> list = new ArrayList<AbstractMetrics>(Arrays.asList(zero, high, low));
        Collections.sort(list, AbstractMetrics.DESC_COMPARATOR);
        assertEquals(Arrays.asList(high, zero, low), list);
    }

    @Test
    public void resetClearsTheValue() {
        AbstractMetrics m = metrics(42);
        m.reset();
        assertEquals(0, m.getValue());
    }
}
