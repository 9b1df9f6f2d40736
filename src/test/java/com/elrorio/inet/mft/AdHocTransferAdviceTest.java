package com.elrorio.inet.mft;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class AdHocTransferAdviceTest {

    private static AdHocTransferObject item(String id, boolean revoked, boolean expired) {
        AdHocTransferObject item = new AdHocTransferObject();
        item.setId(id);
        item.setRevoked(revoked);
        AdHocTransferLimits limits = new AdHocTransferLimits();
        if (expired) {
            limits.setExpirationDate(new Date(1000L));
        }
        item.setTransferLimits(limits);
        return item;
    }

    private static AdHocTransferAdvice advice(boolean aFlag, boolean bFlag, boolean revoked) {
        AdHocTransferAdvice advice = new AdHocTransferAdvice();
        advice.setItems(Arrays.asList(item("a", revoked && aFlag, !revoked && aFlag),
                item("b", revoked && bFlag, !revoked && bFlag)));
        return advice;
    }

    @Test
    public void adviceIsExpiredOrRevokedOnlyWhenEveryItemIs() {
        assertFalse(advice(true, false, true).isRevoked());
        assertFalse(advice(false, true, true).isRevoked());
        assertTrue(advice(true, true, true).isRevoked());
        assertFalse(advice(true, false, false).isExpired());
        assertFalse(advice(false, true, false).isExpired());
        assertTrue(advice(true, true, false).isExpired());
    }
}
