package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class QuotedTokenParserTest {

    @Test
    public void splitsAnAddressListOnlyAtSeparatorsOutsideQuotesAndComments() {
        List<Object> items = Collections.list(new QuotedTokenParser(
                "\"Doe, John\" <john@example.com>, jane@example.com (Jane; Admin); bob@example.com").elements());
        assertEquals(3, items.size());
        GlobalFlags john = (GlobalFlags) items.get(0);
        assertEquals("\"Doe, John\"", john.getName());
        assertEquals("john@example.com", john.getValue());
        GlobalFlags jane = (GlobalFlags) items.get(1);
        assertEquals("Jane; Admin", jane.getName());
        assertEquals("jane@example.com", jane.getValue());
        assertEquals("bob@example.com", ((GlobalFlags) items.get(2)).getValue());

        // a separator before any '@' stays in the item
        List<Object> group = Collections.list(new QuotedTokenParser("team, lead@example.com; ops@example.com").elements());
        assertEquals(2, group.size());
        assertEquals("team, lead@example.com", ((GlobalFlags) group.get(0)).getValue());
        assertEquals(new ArrayList<Object>(), Collections.list(new QuotedTokenParser(null).elements()));
    }
}
