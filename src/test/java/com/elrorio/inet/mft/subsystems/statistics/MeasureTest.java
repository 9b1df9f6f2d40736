package com.elrorio.inet.mft.subsystems.statistics;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MeasureTest {

    private static Measure at(long date) {
        return new Measure(date) {
        };
    }

    /** Measures compare by date, so a sorted list runs oldest first (the order the repository trims old measures from). */
    @Test
    public void measuresSortOldestFirst() {
        List<Measure> list = new ArrayList<Measure>(Arrays.asList(at(3000L), at(1000L), at(2000L)));
        Collections.sort(list);
        assertEquals(1000L, list.get(0).getDate());
        assertEquals(2000L, list.get(1).getDate());
        assertEquals(3000L, list.get(2).getDate());
        assertEquals(0, at(5L).compareTo(at(5L)));
    }
}
