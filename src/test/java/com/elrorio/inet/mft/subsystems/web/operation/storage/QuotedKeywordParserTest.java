package com.elrorio.inet.mft.subsystems.web.operation.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class QuotedKeywordParserTest {

    @Test
    public void quotesKeywordsWithSpacesAndSplitsThemBackApart() {
        String line = QuotedKeywordParser.combine("invoice", "year end", "2021");
        assertEquals("invoice \"year end\" 2021", line);
        assertArrayEquals(new String[] {"invoice", "year end", "2021"}, QuotedKeywordParser.parse(line));

        assertEquals("a \"b c\"", QuotedKeywordParser.combine(Arrays.asList("a", "b c")));
        assertEquals("", QuotedKeywordParser.combine());
        assertEquals("", QuotedKeywordParser.combine((java.util.Collection<String>) null));
    }
}
