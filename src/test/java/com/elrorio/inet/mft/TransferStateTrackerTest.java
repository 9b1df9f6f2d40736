package com.elrorio.inet.mft;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.protocol.TransferState;

import org.junit.Test;

public class TransferStateTrackerTest {

    @Test
    public void onlyATransferInProgressMovesToAFinalState() {
        TransferStateTracker tracker = new TransferStateTracker();
        assertEquals(TransferState.UNKNOWN, tracker.getState(7));
        tracker.markSucceeded(7);
        assertEquals(TransferState.UNKNOWN, tracker.getState(7));

        tracker.markInProgress(7);
        assertEquals(TransferState.IN_PROGRESS, tracker.getState(7));
        tracker.markFailed(7);
        assertEquals(TransferState.ERROR, tracker.getState(7));
        tracker.markInProgress(7);
        tracker.markCancelled(7);
        assertEquals(TransferState.ERROR, tracker.getState(7));

        tracker.markInProgress(8);
        tracker.markCancelled(8);
        assertEquals(TransferState.CANCELLED, tracker.getState(8));
        tracker.markInProgress(9);
        tracker.markSucceeded(9);
        assertEquals(TransferState.SUCCESS, tracker.getState(9));
    }
}
