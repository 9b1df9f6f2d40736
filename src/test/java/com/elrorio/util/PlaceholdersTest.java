package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import org.junit.Test;

public class PlaceholdersTest {

    @Test
    public void expandsMapAndIndexedPlaceholdersAndKeepsADoubledOpeningDelimiter() {
        assertEquals("Hi Guest, x {name}",
                Placeholders.expand("Hi {name}, {x} {{name}", Collections.singletonMap("name", "Guest")));
        assertEquals("2 of 10", Placeholders.expand("{0} of {1}", 2, 10));
        assertEquals("[v]", Placeholders.expand("[%k%]", '%', '%', Collections.singletonMap("k", "v")));
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void refusesAnIndexWithoutArgument() {
        Placeholders.expand("{1}", "only");
    }
}
