package com.elrorio.inet.ssh.util;

import static org.junit.Assert.fail;

import org.junit.Test;

public class SshArgumentCheckerTest {

    private static void refused(Runnable check, String what) {
        try {
            check.run();
            fail(what + " accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void acceptsBoundsInclusivelyAndRefusesValuesOutside() {
        SshArgumentChecker.assertInRange(0, 0, 255);
        SshArgumentChecker.assertInRange(255, 0, 255);
        refused(() -> SshArgumentChecker.assertInRange(-1, 0, 255), "below range");
        refused(() -> SshArgumentChecker.assertInRange(256, 0, 255), "above range");

        SshArgumentChecker.assertGreater(5, 5);
        refused(() -> SshArgumentChecker.assertGreater(4, 5), "4 greater than 5");
        SshArgumentChecker.assertLess(5, 5);
        refused(() -> SshArgumentChecker.assertLess(6, 5), "6 less than 5");
        refused(() -> SshArgumentChecker.assertEquals("a", "b"), "a equal to b");
        try {
            SshArgumentChecker.assertNotNull("a", "b", null);
            fail("null accepted");
        } catch (NullPointerException expected) {
        }
    }
}
