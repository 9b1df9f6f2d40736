package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.email.EmailAddress;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TopLevelDomainFilterTest {

    @Test
    public void recipientsMatchAnyAllowedDomainOrItsSubdomainsButNoLookalike() {
        TopLevelDomainFilter filter = new TopLevelDomainFilter(null, Arrays.asList(".gov", "example.com"));
        assertTrue(filter.matches(new EmailAddress("a@agency.gov")));
        assertTrue(filter.matches(new EmailAddress("b@example.com")));
        assertTrue(filter.matches(new EmailAddress("c@mail.example.com")));
        assertFalse(filter.matches(new EmailAddress("d@badexample.com")));
        assertFalse(filter.matches(new EmailAddress("e@gov.org")));
    }
}
