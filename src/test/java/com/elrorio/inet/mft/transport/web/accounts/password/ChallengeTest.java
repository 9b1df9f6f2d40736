package com.elrorio.inet.mft.transport.web.accounts.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ChallengeTest {

    private static void refused(Runnable setter) {
        try {
            setter.run();
            fail("the value must be refused");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void challengesAreTheSameByIdAloneAndNeedAValidDomainLoginAndExpiry() {
        Challenge challenge = new Challenge("c-1");
        challenge.setDomain("sales");
        challenge.setLogin("ann");
        challenge.setUsed(true);
        Challenge other = new Challenge("c-1");
        other.setDomain("support");
        assertEquals(challenge, other);
        assertEquals(challenge.hashCode(), other.hashCode());
        assertNotEquals(challenge, new Challenge("c-2"));
        assertNotEquals(challenge, "c-1");

        refused(() -> challenge.setDomain(""));
        refused(() -> challenge.setLogin(null));
        refused(() -> challenge.setExpirationDate(null));
        refused(() -> new Challenge(""));
        assertEquals("sales", challenge.getDomain());
        assertEquals("ann", challenge.getLogin());
    }
}
