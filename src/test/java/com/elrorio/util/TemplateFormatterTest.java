package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class TemplateFormatterTest {

    @Test
    public void keyedPlaceholdersTakeTheirValuesAndUnknownKeysStandForThemselves() {
        Map<String, String> index = new HashMap<>();
        index.put("userName", "Guest");
        index.put("time", "3:00 p.m.");

        assertEquals("Hello Guest! It is 3:00 p.m.! x",
                TemplateFormatter.substitute("Hello {userName}! It is {time}! {x}", index));
        assertEquals("Hello Guest!", TemplateFormatter.substitute("Hello %userName%!", '%', '%', index));
    }

    @Test
    public void indexedPlaceholdersAndADoubledOpeningDelimiter() {
        assertEquals("Hello Guest! It is now! {literal}",
                TemplateFormatter.substitute("Hello {0}! It is {1}! {{literal}", "Guest", "now"));
    }
}
