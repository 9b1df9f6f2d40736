package com.elrorio.inet.mft;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.protocol.TransferState;

import org.junit.Test;

public class TransferStatusRegistryTest {

    @Test
    public void onlyATransferInProgressMovesToAFinalState() {
        TransferStatusRegistry registry = new TransferStatusRegistry();
        assertEquals(TransferState.UNKNOWN, registry.getState(7));
        registry.markSucceeded(7);
        assertEquals(TransferState.UNKNOWN, registry.getState(7));

        registry.markInProgress(7);
        assertEquals(TransferState.IN_PROGRESS, registry.getState(7));
        registry.markFailed(7);
        assertEquals(TransferState.ERROR, registry.getState(7));
        registry.markInProgress(7);
        registry.markCancelled(7);
        assertEquals(TransferState.ERROR, registry.getState(7));

        registry.markInProgress(8);
        registry.markCancelled(8);
        assertEquals(TransferState.CANCELLED, registry.getState(8));
        registry.markInProgress(9);
        registry.markSucceeded(9);
        assertEquals(TransferState.SUCCESS, registry.getState(9));
    }
}
