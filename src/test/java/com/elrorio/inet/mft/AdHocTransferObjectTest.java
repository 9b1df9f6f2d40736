package com.elrorio.inet.mft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.util.net.TransportAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Date;
import org.junit.Test;

public class AdHocTransferObjectTest {

    @Test
    public void aTransferWithoutPasswordIsOpenAndAStoredHashNeedsAPassword() {
        AdHocTransferObject transfer = new AdHocTransferObject();
        assertTrue(transfer.isEmptyPassword());
        assertTrue(transfer.isAccessGranted("anything".toCharArray()));

        transfer.setPasswordHash(new byte[] {1, 2, 3});
        assertFalse(transfer.isEmptyPassword());
        assertFalse(transfer.isAccessGranted(null));

        transfer.setPassword(new char[0]);
        assertTrue(transfer.isEmptyPassword());
        assertTrue(transfer.isAccessGranted(null));
    }

    @Test
    public void isDeletedAfterTheLastAllowedDownloadOnlyWhenAskedTo() {
        AdHocTransferObject transfer = new AdHocTransferObject();
        transfer.setTransferLimits(new AdHocTransferLimits(null, 2, true));
        assertEquals(1, transfer.incrementDownloadCount(new TransportAddress("client.example", 21)));
        assertFalse(transfer.isDeleteAfterTransfer());
        assertEquals(2, transfer.incrementDownloadCount(null));
        assertTrue(transfer.isDeleteAfterTransfer());
        assertEquals(Arrays.asList("client.example"), transfer.getClientAddresses());

        transfer.setTransferLimits(new AdHocTransferLimits(null, 2, false));
        assertFalse(transfer.isDeleteAfterTransfer());
    }

    @Test
    public void deletionAndExpiryFollowTheirDates() {
        AdHocTransferLimits limits = new AdHocTransferLimits();
        AdHocTransferObject transfer = new AdHocTransferObject();
        transfer.setTransferLimits(limits);
        assertFalse(transfer.isDeleteAfterPeriodOfTime());
        assertFalse(transfer.isExpired());

        long now = System.currentTimeMillis();
        limits.setDeletionDate(new Date(now - 60000));
        limits.setExpirationDate(new Date(now + 3600000));
        assertTrue(transfer.isDeleteAfterPeriodOfTime());
        assertFalse(transfer.isExpired());
        limits.setDeletionDate(new Date(now + 3600000));
        limits.setExpirationDate(new Date(now - 60000));
        assertFalse(transfer.isDeleteAfterPeriodOfTime());
        assertTrue(transfer.isExpired());
    }

    @Test
    public void resolvesItsAddressAgainstTheServerBase() {
        AdHocTransferObject transfer = new AdHocTransferObject();
        transfer.setAddress("adhoc/abc123");
        assertEquals(URI.create("https://mft.example/web/adhoc/abc123"),
                transfer.getEntryPoint(URI.create("https://mft.example/web/")));
        assertEquals("adhoc/abc123", transfer.getAddress());
    }
}
