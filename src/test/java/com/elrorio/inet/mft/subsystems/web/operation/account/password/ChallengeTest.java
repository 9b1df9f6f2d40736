package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class ChallengeTest {

    @Test
    public void expiresOnceItsExpirationDateHasPassed() {
        long now = System.currentTimeMillis();
        assertTrue(new Challenge("id1", "default", "alice", false, new Date(now - 60000)).isExpired());
        assertFalse(new Challenge("id2", "default", "alice", false, new Date(now + 3600000)).isExpired());
    }
}
