package com.elrorio.inet.mft.subsystems.dropzone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TransferLimitsTest {

    private interface Check {
        void run() throws QuotaExceededException;
    }

    private static boolean refused(Check check) {
        try {
            check.run();
            return false;
        } catch (QuotaExceededException e) {
            return true;
        }
    }

    @Test
    public void refusesFromEachLimitOnAndIgnoresUnsetLimits() {
        TransferLimits limits = new TransferLimits(3, null, 1000L, 5000L);
        assertFalse(refused(() -> limits.checkFileCount(2)));
        assertTrue(refused(() -> limits.checkFileCount(3)));
        assertFalse(refused(() -> limits.checkUploadSize(999)));
        assertTrue(refused(() -> limits.checkUploadSize(1000)));
        assertFalse(refused(() -> limits.checkTotalSize(4999)));
        assertTrue(refused(() -> limits.checkTotalSize(5000)));

        TransferLimits none = new TransferLimits(null, null, null, null);
        assertFalse(refused(() -> none.checkFileCount(Integer.MAX_VALUE)));
        assertFalse(refused(() -> none.checkTotalSize(Long.MAX_VALUE)));
    }
}
