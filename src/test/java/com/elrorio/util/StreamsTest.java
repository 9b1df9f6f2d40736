package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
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

    @Test
    public void fillWhileStopsAsSoonAsTheConditionTurnsFalse() {
        final List<Integer> seen = new ArrayList<Integer>();
        Sink<Integer> sink = new Sink<Integer>() {
            public void accept(Integer value) {
                seen.add(value);
            }
        };
        Condition2 belowThree = new Condition2() {
            public boolean evaluate() {
                return seen.size() < 3;
            }
        };
        Streams.fillWhile(NUMBERS, sink, belowThree);
        assertEquals(Arrays.asList(4, 7, 10), seen);
        Streams.fillWhile(NUMBERS, sink, Condition2.ALWAYS_FALSE);
        assertEquals(3, seen.size());
        Streams.fill(Arrays.asList(1, 2), sink);
        assertEquals(Arrays.asList(4, 7, 10, 1, 2), seen);
    }

    @Test
    public void convertsToTypedArraysAndFindsTheLastElement() {
        Transformer<Integer, String> hex = new Transformer<Integer, String>() {
            public String evaluate(Integer value) {
                return Integer.toHexString(value);
            }
        };
        String[] converted = Streams.toArray(NUMBERS, String.class, hex);
        assertArrayEquals(new String[] {"4", "7", "a", "d", "10"}, converted);
        Integer[] same = Streams.toArray(NUMBERS, Integer.class);
        assertArrayEquals(NUMBERS.toArray(), same);
        assertEquals(Integer.valueOf(16), Streams.last(NUMBERS));
        assertNull(Streams.last(new ArrayList<Integer>()));
    }

    static final class Box implements Copyable<Box> {
        final int value;

        Box(int value) {
            this.value = value;
        }

        public Box copy() {
            return new Box(value);
        }
    }

    @Test
    public void collectValuesCopiesEveryElement() {
        Box first = new Box(1);
        Box second = new Box(2);
        List<Box> copies = Streams.collectValues(Arrays.asList(first, second));
        assertEquals(2, copies.size());
        assertNotSame(first, copies.get(0));
        assertEquals(1, copies.get(0).value);
        assertEquals(2, copies.get(1).value);
    }
}
