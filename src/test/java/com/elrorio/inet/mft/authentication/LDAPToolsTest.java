package com.elrorio.inet.mft.authentication;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LDAPToolsTest {

    @Test
    public void escapesTheFilterCharactersThatCouldWidenAUserSearch() {
        assertEquals("jsmith", LDAPTools.escapeFilter("jsmith"));
        assertEquals("\\2a\\29\\28uid=\\2a", LDAPTools.escapeFilter("*)(uid=*"));
        assertEquals("a\\28b\\29\\5c\\00", LDAPTools.escapeFilter("a(b)\\\u0000"));
    }

    @Test
    public void escapesDistinguishedNameSpecialsAndLeadingOrTrailingSpaces() {
        assertEquals("Smith\\, John\\+Ops\\;\\\"x\\\"\\<\\>\\\\", LDAPTools.escapeDN("Smith, John+Ops;\"x\"<>\\"));
        assertEquals("\\ lead and trail\\ ", LDAPTools.escapeDN(" lead and trail "));
        assertEquals("\\#admins", LDAPTools.escapeDN("#admins"));
    }
}
