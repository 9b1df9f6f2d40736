package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import com.elrorio.util.functor.UnaryFunction;
import org.junit.Test;

public class MappingIteratorTest {

    private static final UnaryFunction<String, Integer> LENGTH = new UnaryFunction<String, Integer>() {
        @Override
        public Integer evaluate(String argument) {
            return argument.length();
        }
    };

    private static List<Integer> drain(Iterator<Integer> iterator) {
        List<Integer> result = new ArrayList<Integer>();
        while (iterator.hasNext()) {
            result.add(iterator.next());
        }
        return result;
    }

    @Test
    public void mapsCollectionsAndEnumerations() {
        List<Integer> expected = Arrays.asList(1, 3, 0);
        assertEquals(expected, drain(MappingIterator.map(Arrays.asList("a", "abc", ""), LENGTH)));
        assertEquals(expected, drain(MappingIterator.map(new Vector<String>(Arrays.asList("a", "abc", "")).elements(), LENGTH)));
    }

    @Test
    public void removesFromTheSource() {
        List<String> source = new ArrayList<String>(Arrays.asList("xx", "y"));
        Iterator<Integer> iterator = MappingIterator.map(source, LENGTH);
        assertEquals(Integer.valueOf(2), iterator.next());
        iterator.remove();
        assertEquals(Arrays.asList("y"), source);
    }
}
