package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.email.EmailAddress;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

public class AddressListParserRulesTest {

    private static List<EmailAddress> parse(String header) {
        @SuppressWarnings("unchecked")
        Enumeration<EmailAddress> elements = new AddressListParser(header).getElements();
        return Collections.list(elements);
    }

    @Test
    public void aSeparatorInsideAQuotedNameWithAnAtSignDoesNotSplit() {
        List<EmailAddress> list = parse("\"ops@hq, night shift\" <ops@x.org>, d@y.org");
        assertEquals(2, list.size());
        assertEquals("ops@hq, night shift", list.get(0).getName());
        assertEquals("ops@x.org", list.get(0).getEmail());
        assertEquals("d@y.org", list.get(1).getEmail());
    }

    @Test
    public void aTrailingSeparatorAddsNoEmptyAddress() {
        List<EmailAddress> list = parse("a@x.org; b@y.org;  ");
        assertEquals(2, list.size());
        assertEquals("b@y.org", list.get(1).getEmail());
    }
}
