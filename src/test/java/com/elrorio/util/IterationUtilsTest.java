package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrorio.util.functor.BinaryPredicate;
import com.elrorio.util.functor.UnaryPredicate;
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
}
