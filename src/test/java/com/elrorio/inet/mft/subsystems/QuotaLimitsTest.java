package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.DropZone;

import org.junit.Test;

public class QuotaLimitsTest {

    private interface Check {
        void run() throws DropZone.QuotaExceededException;
    }

    private static boolean rejects(Check check) {
        try {
            check.run();
            return false;
        } catch (DropZone.QuotaExceededException e) {
            return true;
        }
    }

    @Test
    public void theFileCountIsRefusedAtTheLimitAndASizeOnlyAboveIt() {
        QuotaLimits limits = new QuotaLimits(3, 5000L, 1000L);
        assertFalse(rejects(() -> limits.checkFileCount(2)));
        assertTrue(rejects(() -> limits.checkFileCount(3)));
        assertFalse(rejects(() -> limits.checkSize(1000)));
        assertTrue(rejects(() -> limits.checkSize(1001)));

        QuotaLimits totalOnly = new QuotaLimits(null, 5000L, null);
        assertFalse(rejects(() -> totalOnly.checkFileCount(Integer.MAX_VALUE)));
        assertFalse(rejects(() -> totalOnly.checkSize(5000)));
        assertTrue(rejects(() -> totalOnly.checkSize(5001)));
    }
}
