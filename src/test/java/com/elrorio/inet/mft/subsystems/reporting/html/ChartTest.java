package com.elrorio.inet.mft.subsystems.reporting.html;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChartTest {

    /** A value added under a key the chart already holds joins that key's row; addValues replaces the row. */
    @Test
    public void valuesOfOneKeyShareOneRow() {
        Chart chart = new Chart("t", "c", "v");
        chart.addValue("a", 1.0);
        chart.addValue("b", 2.0);
        chart.addValue("a", 3.0);
        assertEquals(2, chart.getKeys().size());
        assertArrayEquals(new Number[]{1.0, 3.0}, chart.getValues("a"));

        chart.addValues("a", new Number[]{5L});
        assertEquals(2, chart.getKeys().size());
        assertArrayEquals(new Number[]{5L}, chart.getValues("a"));
    }
}
