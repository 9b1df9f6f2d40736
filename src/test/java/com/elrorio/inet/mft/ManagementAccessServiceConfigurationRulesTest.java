package com.elrorio.inet.mft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.security.IPAccessRule;

import org.junit.Test;

public class ManagementAccessServiceConfigurationRulesTest {

    private static void assertRejected(Runnable call) {
        try {
            call.run();
            fail("a non-positive value was accepted");
        } catch (IllegalArgumentException expected) {
            // rejected
        }
    }

    @Test
    public void authenticationLimitsMustBePositiveOrUnset() {
        ManagementAccessServiceConfiguration configuration = new ManagementAccessServiceConfiguration();
        assertRejected(() -> configuration.setAuthenticationTimeout(0L));
        assertRejected(() -> configuration.setMaxAuthenticationAttempts(0));
        assertRejected(() -> configuration.setMaxAuthenticationTimeout(-1L));
        configuration.setAuthenticationTimeout(1L);
        configuration.setMaxAuthenticationAttempts(1);
        configuration.setMaxAuthenticationTimeout(1L);
        configuration.setRestoringTimeout(0L);
        assertEquals(Long.valueOf(1L), configuration.getAuthenticationTimeout());
        configuration.setMaxAuthenticationAttempts(null);
        assertNull(configuration.getMaxAuthenticationAttempts());
        try {
            configuration.setRules(null);
            fail("null rules were accepted");
        } catch (NullPointerException expected) {
            // rules are required
        }
    }

    @Test
    public void aCopyIsEqualButOwnsItsRuleArray() {
        // (a real rule cannot be built here: its Wildcard mask holds an emptied string table)
        IPAccessRule[] rules = new IPAccessRule[1];
        ManagementAccessServiceConfiguration original =
                new ManagementAccessServiceConfiguration(rules, 5L, 3, 60L, 0L);
        ManagementAccessServiceConfiguration copy = new ManagementAccessServiceConfiguration(original);
        assertEquals(original, copy);
        assertEquals(original.hashCode(), copy.hashCode());
        assertNotSame(original.getRules(), copy.getRules());
        copy.setRules(new IPAccessRule[0]);
        assertNotEquals(original, copy);

        ManagementAccessServiceConfiguration other = new ManagementAccessServiceConfiguration(original);
        other.setAuthenticationTimeout(6L);
        assertNotEquals(original, other);
        other = new ManagementAccessServiceConfiguration(original);
        other.setMaxAuthenticationAttempts(4);
        assertNotEquals(original, other);
        other = new ManagementAccessServiceConfiguration(original);
        other.setMaxAuthenticationTimeout(null);
        assertNotEquals(original, other);
        other = new ManagementAccessServiceConfiguration(original);
        other.setRestoringTimeout(1L);
        assertNotEquals(original, other);
        assertNotEquals(original, "configuration");
    }
}
