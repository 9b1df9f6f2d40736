package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextUtilRulesTest {

    @Test
    public void quotedPartsMayOpenAndCloseWithDifferentCharacters() {
        assertArrayEquals(new String[] {"a", "b c", "d"}, TextUtil.splitQuoted("a [b c] d", " ", '[', ']', false));
        assertArrayEquals(new String[] {"x", "y"}, TextUtil.splitOnAny(",,x,y,", ",", false));
    }

    @Test
    public void enclosedSplitSkipsDelimiterRunsAndTakesAnUnclosedQuoteToTheEnd() {
        assertArrayEquals(new String[] {"x", "y z"}, TextUtil.splitBetween("  x   'y z", " ", "'", "'"));
        assertArrayEquals(new String[] {"ab", "c"}, TextUtil.splitBetween("'ab' c", " ", "'", "'"));
        assertArrayEquals(new String[] {"ab"}, TextUtil.splitBetween("<ab>", " ", "<", ">"));
    }

    @Test
    public void replacementsReachTheEndsAndAbsentAffixesAreKept() {
        assertEquals(".a.", TextUtil.replaceAll("::a::", "::", "."));
        assertEquals("[name", TextUtil.stripAffixes("[name", "<", "]"));
        assertEquals("", TextUtil.joinArray(",", (String[]) null));
        assertEquals(Long.valueOf(12L), TextUtil.parseLongOr("12", -1L));
    }
}
