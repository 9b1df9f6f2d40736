package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.elrorio.util.functor.BinaryPredicate;
import com.elrorio.util.functor.Predicate;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryProcedure;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class IterationUtilsTest {

    private static final UnaryPredicate<String> LONG = new UnaryPredicate<String>() {
        @Override
        public boolean evaluate(String s) {
            return s.length() > 3;
        }
    };

    private static final BinaryPredicate<String, Integer> HAS_LENGTH = new BinaryPredicate<String, Integer>() {
        @Override
        public boolean evaluate(String s, Integer length) {
            return s.length() == length;
        }
    };

    private final List<String> names = Arrays.asList("ftp", "sftp", "scp", "https");

    @Test
    public void countsFindsAndTakesTheLastOverTheWholeSequence() {
        assertEquals(2, IterationUtils.count(names, LONG));
        assertEquals("sftp", IterationUtils.find(names, LONG, "none"));
        assertEquals("none", IterationUtils.find(Arrays.asList("ftp", "scp"), LONG, "none"));
        assertEquals(Arrays.asList("sftp", "https"), IterationUtils.filter(names, LONG));
        assertEquals("https", IterationUtils.last(names));
        assertNull(IterationUtils.last(Collections.<String>emptyList()));
    }

    @Test
    public void excludesAndRetainsTheElementsMatchedInAnotherCollection() {
        List<Integer> lengths = Arrays.asList(3, 5);
        assertEquals(Arrays.asList("sftp"), new ArrayList<String>(IterationUtils.excludeMatching(names, lengths, HAS_LENGTH)));
        assertEquals(Arrays.asList("ftp", "scp", "https"),
                new ArrayList<String>(IterationUtils.retainMatching(names, lengths, HAS_LENGTH)));
    }

    private static class Collector extends UnaryProcedure<String> {
        final List<String> seen = new ArrayList<String>();

        @Override
        public void evaluate(String s) {
            seen.add(s);
        }
    }

    private static class Box implements Copyable<Box> {
        final String value;

        Box(String value) {
            this.value = value;
        }

        @Override
        public Box copy() {
            return new Box(value + "'");
        }
    }

    @Test
    public void forEachVariantsStopOnThePredicateAndSkipNonMatchingElements() {
        final Collector whileCollector = new Collector();
        Predicate belowTwo = new Predicate() {
            @Override
            public boolean evaluate() {
                return whileCollector.seen.size() < 2;
            }
        };
        assertEquals(whileCollector, IterationUtils.forEachWhile(names, whileCollector, belowTwo));
        assertEquals(Arrays.asList("ftp", "sftp"), whileCollector.seen);

        Collector none = IterationUtils.forEachWhile(names, new Collector(), Predicate.FALSE);
        assertEquals(0, none.seen.size());

        Collector all = IterationUtils.forEach(names, new Collector());
        assertEquals(names, all.seen);

        Collector matching = IterationUtils.forEachMatching(names, new Collector(), LONG);
        assertEquals(Arrays.asList("sftp", "https"), matching.seen);
    }

    @Test
    public void toArrayMapsEveryElementAndCopyAllCopiesEachOne() {
        Integer[] lengths = IterationUtils.toArray(names, Integer.class, new UnaryFunction<String, Integer>() {
            @Override
            public Integer evaluate(String s) {
                return s.length();
            }
        });
        assertArrayEquals(new Integer[]{3, 4, 3, 5}, lengths);
        assertArrayEquals(new String[]{"ftp", "sftp"}, IterationUtils.toArray(Arrays.asList("ftp", "sftp"), String.class));

        Box a = new Box("a");
        List<Box> copies = IterationUtils.copyAll(Arrays.asList(a, new Box("b")));
        assertEquals(2, copies.size());
        assertNotSame(a, copies.get(0));
        assertEquals("a'", copies.get(0).value);
        assertEquals("b'", copies.get(1).value);
    }
}
