package com.elrorio.inet.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ContactRulesTest {

    @Test
    public void privateContactsAreEqualOnlyForTheSameOwnerAndName() {
        Contact a = new Contact("Ann", "ann@example.com");
        a.setOwner("bob");
        Contact b = new Contact("Ann", "ann@example.com");
        b.setOwner("bob");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());

        b.setOwner("carl");
        assertNotEquals(a, b);
        Contact renamed = new Contact("Anne", "ann@example.com");
        renamed.setOwner("bob");
        assertNotEquals(a, renamed);
        assertNotEquals(new Contact("Ann", "ann@example.com"), a);
        assertNotEquals(a, null);
        assertNotEquals(a, "Ann");
    }
}
