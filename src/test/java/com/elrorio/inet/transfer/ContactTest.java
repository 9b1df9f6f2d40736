package com.elrorio.inet.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ContactTest {

    @Test
    public void equalContactsShareNameEmailAndOwnerButNotNecessarilyCompany() {
        Contact a = new Contact("Ann", "ann@example.com");
        Contact b = new Contact("Ann", "ann@example.com");
        b.setCompany("Acme");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertTrue(a.isPublic());

        b.setOwner("bob");
        assertFalse(b.isPublic());
        assertNotEquals(a, b);
        b.setPublic();
        assertEquals(a, b);
        assertNotEquals(a, new Contact("Ann", "ann@example.org"));
    }

    @Test
    public void rejectsEmptyNameOrEmail() {
        try {
            new Contact("", "ann@example.com");
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            new Contact("Ann", null);
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
