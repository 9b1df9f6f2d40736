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

    @Test
    public void joinsEveryItemWithCommasSoTheListParsesBack() {
        String joined = StringLists.joinList(List.of("a", "b", "c"));
        assertEquals("a,b,c", joined);
        assertEquals(List.of("a", "b", "c"), StringLists.parseList(joined));
        assertEquals("", StringLists.joinList(List.of()));
    }
}
