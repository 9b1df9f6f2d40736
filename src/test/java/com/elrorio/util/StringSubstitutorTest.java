package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class StringSubstitutorTest {

    @Test
    public void fillsKeyedAndIndexedPlaceholdersAndKeepsADoubledOpeningDelimiter() {
        Map<String, String> values = new HashMap<>();
        values.put("user", "Guest");

        assertEquals("Hi Guest, x {user}", StringSubstitutor.format("Hi {user}, {x} {{user}", values));
        assertEquals("Hi Guest", StringSubstitutor.format("Hi <user>", '<', '>', values));
        assertEquals("b-a-b", StringSubstitutor.format("{1}-{0}-{1}", "a", "b"));
    }
}
