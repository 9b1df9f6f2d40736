package com.elrorio.inet;

import com.elrorio.inet.email.EmailAddress;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class QuotedTokenizerTest {

    @Test
    public void separatorsInsideQuotesDoNotSplitAnAddress() {
        List<?> addresses = Collections.list(
                new QuotedTokenizer("\"Doe, John\" <john@example.com>; jane@example.com").getElements());
        assertEquals(2, addresses.size());
        assertEquals("john@example.com", ((EmailAddress) addresses.get(0)).getEmail());
        assertEquals("jane@example.com", ((EmailAddress) addresses.get(1)).getEmail());
    }
}
