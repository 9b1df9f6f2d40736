package com.elrorio.util.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elrorio.util.functor.UnaryFunction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.junit.Test;

public class TransformIteratorTest {

    private static final UnaryFunction<String, Integer> LENGTH = new UnaryFunction<String, Integer>() {
        @Override
        public Integer evaluate(String value) {
            return value.length();
        }
    };

    private static List<Integer> drain(Iterator<Integer> it) {
        List<Integer> values = new ArrayList<Integer>();
        while (it.hasNext()) {
            values.add(it.next());
        }
        return values;
    }

    @Test
    public void mapsEachElementOfTheSource() {
        List<String> words = Arrays.asList("a", "bbb", "cc");
        assertEquals(Arrays.asList(1, 3, 2), drain(TransformIterator.iterator(words, LENGTH)));
        assertEquals(Arrays.asList(1, 3, 2), drain(TransformIterator.adapt(words.iterator(), LENGTH)));
    }

    @Test
    public void removeReachesTheSource() {
        List<String> words = new ArrayList<String>(Arrays.asList("a", "bbb", "cc"));
        Iterator<Integer> it = TransformIterator.iterator(words, LENGTH);
        it.next();
        it.remove();
        assertEquals(Arrays.asList("bbb", "cc"), words);
        assertEquals(Integer.valueOf(3), it.next());
        it.next();
        assertFalse(it.hasNext());
    }
}
