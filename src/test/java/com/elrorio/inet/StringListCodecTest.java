package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class StringListCodecTest {

    @Test
    public void splitsOnCommasAndTrimsItems() {
        assertEquals(List.of("a", "b", "c"), StringListCodec.parseList(" a,b , c"));
        assertEquals(List.of("one"), StringListCodec.parseList("one"));
        assertEquals(List.of(), StringListCodec.parseList(""));
    }
}
