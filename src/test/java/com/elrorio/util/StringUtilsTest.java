package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void splitsPlainQuotedAndEnclosedText() {
        assertArrayEquals(new String[] {"a", "", "b"}, StringUtils.split("a,,b", ",", true));
        assertArrayEquals(new String[] {"a", "b", "c"}, StringUtils.split("a,;b;c", ",;", false));
        assertArrayEquals(new String[] {"get", "my file.txt", "", "x"},
                StringUtils.splitQuoted("get [my file.txt]  x", " ", '[', ']', true));
        assertArrayEquals(new String[] {"x", "a b\" c", "y"},
                StringUtils.splitEnclosed("x  \"a b\"\" c\" y", " ", "\"", "\""));
        try {
            StringUtils.splitQuoted("a'b", "'", '\'', '\'', false);
            fail("a quote character among the separators must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void replacesEveryLiteralButOnlyTheLastRegexMatch() {
        assertEquals("ayybyyyy", StringUtils.replaceAll("aXbXX", "X", "yy"));
        assertEquals("a1b2c#", StringUtils.replaceRegex("a1b2c3", "[0-9]", "#"));
        assertEquals("abc", StringUtils.replaceRegex("abc", "[0-9]", "#"));
        assertEquals("value", StringUtils.stripEnds("\"value\"", "\"", "\""));
        assertEquals("abc de fg h ", StringUtils.insertSeparatorEvery("abcdefgh", " ", 2));
        assertEquals(Integer.valueOf(7), StringUtils.parseIntOrDefault("x7", 7));
        assertEquals(Long.valueOf(12), StringUtils.parseLongOrDefault("12", 7L));
    }
}
