package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class ExpiryPolicyTest {

    private static final long HOUR = 3_600_000L;

    @Test
    public void appliesTheExpiredLimitAfterExpiryOrWhenTheClockWasSetBack() {
        ExpiryPolicy policy = new ExpiryPolicy(10, 0);
        long now = System.currentTimeMillis();
        Date nextYear = new Date(now + 365 * 24 * HOUR);
        long lastSeen = now - HOUR;

        assertEquals(10, policy.selectValue(nextYear, lastSeen));
        // the limit counts as reached once the value gets to it
        assertFalse(policy.isAllowedAt(9, nextYear, lastSeen));
        assertTrue(policy.isAllowedAt(10, nextYear, lastSeen));

        assertEquals(0, policy.selectValue(new Date(now - HOUR), lastSeen));
        assertTrue(policy.isAllowedAt(0, new Date(now - HOUR), lastSeen));
        // a last-seen time in the future means the clock was turned back
        assertEquals(0, policy.selectValue(nextYear, now + HOUR));
        // without an expiry date the normal limit always applies
        assertEquals(10, policy.selectValue(null, now + HOUR));
    }
}
