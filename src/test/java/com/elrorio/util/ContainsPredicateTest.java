package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.util.functor.BinaryPredicate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ContainsPredicateTest {

    @Test
    public void holdsWhenSomeItemMatchesTheValueInTheGivenOrder() {
        final List<String> calls = new ArrayList<String>();
        BinaryPredicate<String, String> prefixOf = new BinaryPredicate<String, String>() {
            @Override
            public boolean evaluate(String value, String item) {
                calls.add(value + "|" + item);
                return item.startsWith(value);
            }
        };
        ContainsPredicate<String, String> predicate =
                new ContainsPredicate<String, String>(Arrays.asList("apple", "banana", "blueberry"), prefixOf, null);

        assertTrue(predicate.evaluate("ba"));
        assertEquals("[ba|apple, ba|banana]", calls.toString());
        assertFalse(predicate.evaluate("c"));
        assertFalse(new ContainsPredicate<String, String>(new ArrayList<String>(), prefixOf, null).evaluate("a"));
    }
}
