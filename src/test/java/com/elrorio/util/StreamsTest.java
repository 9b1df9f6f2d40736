package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.elrorio.util.combinator.Sink;

public class StreamsTest {

    private static final List<Integer> NUMBERS = Arrays.asList(4, 7, 10, 13, 16);

    private static Predicate<Integer> even() {
        return new Predicate<Integer>() {
            public boolean test(Integer value) {
                return value % 2 == 0;
            }
        };
    }

    @Test
    public void selectsMatchingElements() {
        assertEquals(Arrays.asList(4, 10, 16), Streams.filter(NUMBERS, even()));
        assertEquals(3, Streams.count(NUMBERS, even()));
        assertEquals(Integer.valueOf(7), Streams.findFirstOrDefault(NUMBERS, Predicate.not(even()), -1));
        assertEquals(Integer.valueOf(-1), Streams.findFirstOrDefault(Arrays.asList(1, 3), even(), -1));
        assertNull(Streams.findFirstOrNull(Arrays.asList(1, 3), even()));
        assertEquals(NUMBERS, Streams.toList(NUMBERS));
    }

    @Test
    public void fillsSinksAndDropsMatchesOfAnotherCollection() {
        final List<Integer> seen = new ArrayList<Integer>();
        Sink<Integer> sink = new Sink<Integer>() {
            public void accept(Integer value) {
                seen.add(value);
            }
        };
        Streams.fillIf(NUMBERS, sink, even());
        assertEquals(Arrays.asList(4, 10, 16), seen);

        BinaryPredicate<Integer, Integer> divides = new BinaryPredicate<Integer, Integer>() {
            public boolean test(Integer value, Integer divisor) {
                return value % divisor == 0;
            }
        };
        assertEquals(Arrays.asList(7, 13), new ArrayList<Integer>(Streams.dropMatching(NUMBERS, Arrays.asList(2, 5), divides)));
        assertEquals(Arrays.asList(4, 10, 16), new ArrayList<Integer>(Streams.retainMatching(NUMBERS, Arrays.asList(2, 5), divides)));
    }
}
