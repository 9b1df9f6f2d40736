package com.elrorio.inet.mft.subsystems.dropzone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UploadQuotaTest {

    private interface Check {
        void run() throws UploadRejectedException;
    }

    private static boolean rejects(Check check) {
        try {
            check.run();
            return false;
        } catch (UploadRejectedException e) {
            return true;
        }
    }

    @Test
    public void allowsBelowEachLimitAndRejectsFromTheLimitOn() {
        UploadQuota quota = new UploadQuota(3, null, 1000L, 5000L);
        assertFalse(rejects(() -> quota.checkFileCount(2)));
        assertFalse(rejects(() -> quota.checkFileSize(999)));
        assertFalse(rejects(() -> quota.checkTotalSize(4999)));
        assertTrue(rejects(() -> quota.checkFileCount(3)));
        assertTrue(rejects(() -> quota.checkFileSize(1000)));
        assertTrue(rejects(() -> quota.checkTotalSize(5000)));
    }

    @Test
    public void noLimitMeansAnyAmountIsAllowed() {
        UploadQuota unlimited = new UploadQuota(null, null, null, null);
        assertFalse(rejects(() -> unlimited.checkFileCount(Integer.MAX_VALUE)));
        assertFalse(rejects(() -> unlimited.checkFileSize(Long.MAX_VALUE)));
        assertFalse(rejects(() -> unlimited.checkTotalSize(Long.MAX_VALUE)));
    }
}
