package com.elrorio.inet.bsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RexecTest {

    @Test
    public void theTrialCheckRefusesAClientWithoutAValidToken() {
        try {
            new Rexec("127.0.0.1", "user", "secret", "ls", false);
            fail("the REXEC client starts only behind a valid trial token");
        } catch (RuntimeException refused) {
            assertEquals("the trial validator's verdict", RuntimeException.class, refused.getClass());
        }
    }
}
