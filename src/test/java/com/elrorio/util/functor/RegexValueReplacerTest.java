package com.elrorio.util.functor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import org.junit.Test;

public class RegexValueReplacerTest {

    @Test
    public void appliesEveryReplacementInMapOrder() {
        Map<String, String> rules = new LinkedHashMap<String, String>();
        rules.put("\\\\", "/");
        rules.put("/+", "/");
        rules.put("^([a-z]):", "/$1");
        assertEquals("/c/data/in/a.txt", RegexValueReplacer.make(rules).evaluate("c:\\\\data\\in//a.txt"));
        assertEquals("same", RegexValueReplacer.make(new LinkedHashMap<String, String>()).evaluate("same"));
    }

    @Test
    public void rejectsAnEmptyOrMalformedPatternUpFront() {
        try {
            new RegexValueReplacer("", "x");
            fail("empty pattern accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new RegexValueReplacer("a(b", "x");
            fail("malformed pattern accepted");
        } catch (PatternSyntaxException expected) {
        }
    }
}
