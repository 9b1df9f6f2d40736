package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class QuotedTokenParserRulesTest {

    @Test
    public void aSeparatorInsideAnOpenQuoteAfterAnAtSignStaysInTheItem() {
        List<Object> items = Collections.list(new QuotedTokenParser("\"x@a, y\" <z@b>, w@c").elements());
        assertEquals(2, items.size());
        assertEquals("\"x@a, y\"", ((GlobalFlags) items.get(0)).getName());
        assertEquals("z@b", ((GlobalFlags) items.get(0)).getValue());
        assertEquals("w@c", ((GlobalFlags) items.get(1)).getValue());
        assertEquals(0, Collections.list(new QuotedTokenParser("   ").elements()).size());
    }
}
