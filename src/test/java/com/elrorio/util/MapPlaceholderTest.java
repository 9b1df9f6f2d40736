package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import org.junit.Test;

public class MapPlaceholderTest {

    @Test
    public void fillsKnownKeysKeepsUnknownOnesAndADoubledOpeningDelimiter() {
        MapPlaceholder placeholder = new MapPlaceholder('$', ';', Collections.singletonMap("user", "Guest"));

        assertEquals("Hi Guest, id $user",
                StringSubstitutor.parse("Hi $user;, $id; $$user", new TextPlaceholderHandler('$'), placeholder));
    }
}
