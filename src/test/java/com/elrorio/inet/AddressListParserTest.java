package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elrorio.inet.email.EmailAddress;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

public class AddressListParserTest {

    private static List<EmailAddress> parse(String header) {
        @SuppressWarnings("unchecked")
        Enumeration<EmailAddress> elements = new AddressListParser(header).getElements();
        return Collections.list(elements);
    }

    @Test
    public void splitsOnCommasAndSemicolonsOutsideQuotesAndComments() {
        List<EmailAddress> list = parse("\"Doe, John\" <john@example.com>, jane@example.com (Jane; Smith); bob@x.org");
        assertEquals(3, list.size());
        assertEquals("Doe, John", list.get(0).getName());
        assertEquals("john@example.com", list.get(0).getEmail());
        assertEquals("Jane; Smith", list.get(1).getName());
        assertEquals("jane@example.com", list.get(1).getEmail());
        assertEquals("bob@x.org", list.get(2).getEmail());

        assertEquals(2, parse("a@x.org;b@y.org").size());
    }

    @Test
    public void keepsASeparatorThatComesBeforeAnyAtSignAndGivesNothingForNoText() {
        List<EmailAddress> list = parse("team, all <all@x.org>");
        assertEquals(1, list.size());
        assertEquals("team, all", list.get(0).getName());
        assertFalse(new AddressListParser(null).getElements().hasMoreElements());
    }
}
