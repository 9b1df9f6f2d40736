package com.elrorio.inet.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class EmailAddressListTest {

    @SuppressWarnings("unchecked")
    private static List<EmailAddress> addresses(EmailAddressList list) {
        return Collections.list(list.getEmailAddresses());
    }

    @Test
    public void splitsAtCommasAndSemicolonsButNotInsideQuotedOrBracketedNames() {
        EmailAddressList list = new EmailAddressList(
                "\"Doe, John\" <john@example.com>, jane@example.org (Jane; Ops); bob@example.net,");
        List<EmailAddress> addresses = addresses(list);
        assertEquals(3, addresses.size());
        assertEquals("Doe, John", addresses.get(0).getName());
        assertEquals("john@example.com", addresses.get(0).getEmail());
        assertEquals("Jane; Ops", addresses.get(1).getName());
        assertEquals("jane@example.org", addresses.get(1).getEmail());
        assertEquals("bob@example.net", addresses.get(2).getEmail());
        assertTrue(list.isValid());
    }

    @Test
    public void aListIsValidOnlyWhenItHoldsAddressesAndAllAreWellFormed() {
        assertFalse(new EmailAddressList(null).isValid());
        assertFalse(new EmailAddressList("ops@example.com, helpdesk").isValid());
        assertFalse(new EmailAddressList("ops@example.com; ops@@example.com").isValid());
    }
}
