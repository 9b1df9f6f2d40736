package com.elrorio.ftpsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.ftpsync.event.FtpSyncAdapter;
import com.elrorio.ftpsync.event.FtpSyncBeginEvent;
import com.elrorio.ftpsync.event.FtpSyncDeleteEvent;
import com.elrorio.ftpsync.event.FtpSyncEndEvent;
import com.elrorio.ftpsync.event.FtpSyncNoopEvent;
import com.elrorio.ftpsync.event.FtpSyncProgressEvent;
import com.elrorio.ftpsync.event.FtpSyncTransferEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FtpSyncTest {

    private static void refused(Runnable setter) {
        try {
            setter.run();
            fail("the value must be refused");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void settersRefuseValuesOutOfRangeAndKeepThePreviousSetting() {
        FtpSync sync = new FtpSync();
        sync.setTransferMode(FtpSync.AUTO);
        refused(() -> sync.setTransferMode(3));
        assertEquals(FtpSync.AUTO, sync.getTransferMode());

        sync.setThreads(10);
        refused(() -> sync.setThreads(11));
        refused(() -> sync.setThreads(0));
        assertEquals(10, sync.getThreads());

        sync.setSyncMode(FtpSync.SYNC_CHECKSUM);
        refused(() -> sync.setSyncMode(-1));
        assertEquals(FtpSync.SYNC_CHECKSUM, sync.getSyncMode());
        sync.stop();
    }

    @Test
    public void eventsReachTheListenersAndTheDebugStreamOnlyWhileDebugIsOn() {
        FtpSync sync = new FtpSync();
        final List<String> calls = new ArrayList<String>();
        FtpSyncAdapter listener = new FtpSyncAdapter() {
            public void begin(FtpSyncBeginEvent event) {
                calls.add("begin");
            }

            public void transfer(FtpSyncTransferEvent event) {
                calls.add("transfer " + event.getMode());
            }

            public void delete(FtpSyncDeleteEvent event) {
                calls.add("delete");
            }

            public void end(FtpSyncEndEvent event) {
                calls.add("end " + event.getTime());
            }

            public void noop(FtpSyncNoopEvent event) {
                calls.add("noop " + event.getThreadNo());
            }
        };
        sync.addFtpSyncListener(listener);
        ByteArrayOutputStream debug = new ByteArrayOutputStream();
        sync.setDebugStream(new PrintStream(debug, true));

        sync.fireDeleteEvent(new FtpSyncDeleteEvent("/quiet"));
        assertEquals(0, debug.size());

        sync.setDebug(true);
        sync.fireBeginEvent(new FtpSyncBeginEvent("/local", "/remote"));
        sync.fireTransferEvent(new FtpSyncTransferEvent("/remote/a", "/local/a", 1));
        sync.fireTransferEvent(new FtpSyncTransferEvent("/local/b", "/remote/b", 0));
        sync.fireProgressEvent(new FtpSyncProgressEvent("/local/b", "/remote/b", 10, 20, 0));
        sync.fireProgressEvent(new FtpSyncProgressEvent("/remote/a", "/local/a", 5, 20, 1));
        sync.fireEndEvent(new FtpSyncEndEvent("/local", "/remote", 3725000L));
        sync.fireNoopEvent(new FtpSyncNoopEvent(2));
        sync.removeFtpSyncListener(listener);
        sync.fireNoopEvent(new FtpSyncNoopEvent(3));

        assertEquals("[delete, begin, transfer 1, transfer 0, end 3725000, noop 2]", calls.toString());
        String[] lines = debug.toString().split("\\R");
        String[] expected = {
            " Synchronization started",
            " Downloaded file /remote/a to /local/a",
            " Uploaded file /local/b to /remote/b",
            " Uploaded 10 bytes of 20 bytes for remote file /remote/b from local file /local/b",
            " Downloaded 5 bytes of 20 bytes for remote file /remote/a to local file /local/a",
            " Synchronization completed in 1 hours 2 minutes 5 seconds",
        };
        assertEquals(expected.length, lines.length);
        for (int i = 0; i < expected.length; i++) {
            assertTrue(lines[i], lines[i].endsWith(expected[i]));
        }
    }
}
