package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Test;

public class CollectionUtilTest {

    @Test
    public void streamsEveryElementOfAnEnumerationInOrder() {
        assertEquals(Arrays.asList("a", "b", "c"),
                CollectionUtil.streamOf(Collections.enumeration(Arrays.asList("a", "b", "c"))).collect(Collectors.toList()));
        // a short-circuiting stream takes the elements one at a time
        assertEquals("b", CollectionUtil.streamOf(Collections.enumeration(Arrays.asList("a", "b", "c")))
                .filter(s -> !s.equals("a")).findFirst().get());
        assertEquals(0L, CollectionUtil.streamOf(Collections.emptyEnumeration()).count());
    }
}
