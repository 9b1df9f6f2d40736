package com.elrorio.inet.mft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ManagementAccessServiceConfigurationTest {

    @Test
    public void theRestoringTimeoutMayBeAnyNonNegativeLong() {
        ManagementAccessServiceConfiguration configuration = new ManagementAccessServiceConfiguration();
        // 30 days in milliseconds is beyond the int range
        configuration.setRestoringTimeout(2592000000L);
        assertEquals(Long.valueOf(2592000000L), configuration.getRestoringTimeout());
        try {
            configuration.setRestoringTimeout(-4294967296L);
            fail("a negative timeout was accepted");
        } catch (IllegalArgumentException expected) {
            // rejected
        }
    }
}
