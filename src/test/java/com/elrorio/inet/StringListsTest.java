package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class StringListsTest {

    @Test
    public void splitsOnCommasAndTrimsItems() {
        assertEquals(List.of("a", "b", "c"), StringLists.parseList(" a,b , c"));
        assertEquals(List.of("one"), StringLists.parseList("one"));
        assertEquals(List.of(), StringLists.parseList(""));
    }
}
