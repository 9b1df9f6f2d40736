package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

public class TokenListParserTest {

    private static List<String> values(String header) {
        List<String> result = new ArrayList<String>();
        for (Enumeration e = new TokenListParser(header).elements(); e.hasMoreElements();) {
            result.add(((GlobalFlags) e.nextElement()).getValue());
        }
        return result;
    }

    @Test
    public void splitsAnAddressListAtCommasAndSemicolonsAfterAnAddress() {
        List<String> addresses = values(" a@example.com, Bob <b@example.com>; c@example.com ");
        assertEquals(3, addresses.size());
        assertEquals("a@example.com", addresses.get(0));
        assertEquals("b@example.com", addresses.get(1));
        assertEquals("c@example.com", addresses.get(2));
        assertEquals(0, values(null).size());
        assertEquals(0, values("   ").size());
    }

    @Test
    public void keepsSeparatorsThatAreNotYetAfterAnAddressOrInsideQuotesOrComments() {
        // a comma before any '@' belongs to the display name
        List<String> addresses = values("Doe, John <j@example.com>, x@example.com");
        assertEquals(2, addresses.size());
        assertEquals("j@example.com", addresses.get(0));

        // inside an open comment the comma is kept, the closing one ends the element
        addresses = values("j@example.com (Doe, John), x@example.com");
        assertEquals(2, addresses.size());
        assertEquals("j@example.com", addresses.get(0));
        assertEquals("x@example.com", addresses.get(1));
    }

    @Test
    public void aQuotedPartAfterTheAddressKeepsItsSeparatorsUntilTheQuoteCloses() {
        List<String> addresses = values("j@example.com \"Doe, q@r; Jr\", x@example.com");
        assertEquals(2, addresses.size());
        assertEquals("x@example.com", addresses.get(1));
    }
}
